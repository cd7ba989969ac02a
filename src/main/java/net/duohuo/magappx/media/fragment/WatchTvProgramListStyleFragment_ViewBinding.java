/*
 * Finds the recyclerview, weeklayout and listview views in the inflated layout and assigns them to
 * the fragment's matching fields. unbind clears those fields so the fragment no longer holds the
 * views.
 */
package net.duohuo.magappx.media.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.MagListView;

public class WatchTvProgramListStyleFragment_ViewBinding implements Unbinder {
  private WatchTvProgramListStyleFragment target;

  @UiThread
  public WatchTvProgramListStyleFragment_ViewBinding(WatchTvProgramListStyleFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.weeklayout = Utils.findRequiredViewAsType(source, R.id.weeklayout, "field 'weeklayout'", ViewGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", MagListView.class);
  }

  @Override
  public void unbind() {
    WatchTvProgramListStyleFragment target = this.target;
    // A second call to unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.weeklayout = null;
    target.listView = null;
  }
}
