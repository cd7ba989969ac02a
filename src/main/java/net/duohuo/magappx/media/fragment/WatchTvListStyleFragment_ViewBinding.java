package net.duohuo.magappx.media.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.MagListView;

/**
 * Binds the channel list of one TV group page to WatchTvListStyleFragment's listView field.
 */
public class WatchTvListStyleFragment_ViewBinding implements Unbinder {
  private WatchTvListStyleFragment target;

  public WatchTvListStyleFragment_ViewBinding(WatchTvListStyleFragment target, View source) {
    // The target is kept so unbind() can clear the field it set here.
    this.target = target;

    // The list is required, so a layout without R.id.listview fails here rather than later with
    // a null field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", MagListView.class);
  }

  @Override
  public void unbind() {
    WatchTvListStyleFragment target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding gives up the fragment first, and then its field is cleared.
    this.target = null;

    // The fragment no longer holds the list view once unbind() has run.
    target.listView = null;
  }
}
