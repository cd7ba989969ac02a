/*
 * Wires a LisenRadioDataview to its inflated view: it looks up the name, cover and background
 * views into the dataview's fields and routes clicks on the layout view to onClick. unbind
 * reverses this and may succeed only once.
 */
package net.duohuo.magappx.media.dataview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.magapp.R;

public class LisenRadioDataview_ViewBinding implements Unbinder {
  private LisenRadioDataview target;

  /**
   * Kept so that unbind can remove the click listener it set here.
   */
  private View view2131232314;

  public LisenRadioDataview_ViewBinding(final LisenRadioDataview target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is absent or of another type, so a layout missing
    // one of these ids fails here rather than later in bindView.
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
    target.bgV = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bgV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    view2131232314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LisenRadioDataview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so any later unbind call fails the check above.
    this.target = null;

    target.nameV = null;
    target.picV = null;
    target.bgV = null;

    view2131232314.setOnClickListener(null);
    view2131232314 = null;
  }
}
