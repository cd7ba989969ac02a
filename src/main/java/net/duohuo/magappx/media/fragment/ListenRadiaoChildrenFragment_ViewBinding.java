package net.duohuo.magappx.media.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.MagListView;

/**
 * Binds the station list of one radio group page to ListenRadiaoChildrenFragment's listView field.
 */
public class ListenRadiaoChildrenFragment_ViewBinding implements Unbinder {
  private ListenRadiaoChildrenFragment target;

  public ListenRadiaoChildrenFragment_ViewBinding(ListenRadiaoChildrenFragment target, View source) {
    // The target is kept so unbind() can clear the field it set here.
    this.target = target;

    // The list is required, so a layout without R.id.listview fails here rather than later with
    // a null field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", MagListView.class);
  }

  @Override
  public void unbind() {
    ListenRadiaoChildrenFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the field is cleared, so this binding stops holding the
    // fragment.
    this.target = null;

    // Clearing the field stops the fragment from holding on to a list view that is no longer
    // shown.
    target.listView = null;
  }
}
