package net.duohuo.magappx.media.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.MagListView;

/**
 * Binds the list of grid rows of one TV group page to WatchGridListStyleFragment's listView field.
 */
public class WatchGridListStyleFragment_ViewBinding implements Unbinder {
  private WatchGridListStyleFragment target;

  public WatchGridListStyleFragment_ViewBinding(WatchGridListStyleFragment target, View source) {
    // The target is kept so unbind() can clear the field it set here.
    this.target = target;

    // The list is required, so a layout without R.id.listview fails here rather than later with
    // a null field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", MagListView.class);
  }

  @Override
  public void unbind() {
    WatchGridListStyleFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This binding lets go of the fragment as soon as it is unbound.
    this.target = null;

    // The fragment no longer holds the list view once its view is gone.
    target.listView = null;
  }
}
