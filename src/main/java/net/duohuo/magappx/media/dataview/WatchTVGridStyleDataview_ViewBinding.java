/*
 * Connects a WatchTVGridStyleDataview to its view: it looks up the item container and the three
 * tile layouts, pictures, overlays and play icons. A click on any of the three layouts goes to
 * layoutClick. unbind clears the fields and listeners and throws if it is called a second time.
 */
package net.duohuo.magappx.media.dataview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.magapp.R;

public class WatchTVGridStyleDataview_ViewBinding implements Unbinder {
  private WatchTVGridStyleDataview target;

  /**
   * One field per clickable layout, held so that unbind can detach each listener.
   */
  private View view2131232315;

  private View view2131232316;

  private View view2131232317;

  public WatchTVGridStyleDataview_ViewBinding(final WatchTVGridStyleDataview target, View source) {
    this.target = target;

    View view;
    target.itemV = Utils.findRequiredViewAsType(source, R.id.item, "field 'itemV'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout1, "method 'layoutClick'");
    view2131232315 = view;
    // The debouncing listener ignores a tap that follows too quickly after the previous one, so a
    // fast double tap calls layoutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'layoutClick'");
    view2131232316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "method 'layoutClick'");
    view2131232317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutClick(p0);
      }
    });
    // Every entry comes from a required lookup that throws when the view is missing, so each
    // filtered array has exactly three elements, matching the three slots that bindView iterates.
    target.layouts = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layouts'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layouts'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.layout3, "field 'layouts'", RelativeLayout.class));
    target.pics = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pics'", FrescoImageView.class));
    // The overlays are only shown or hidden, so plain View lookups are enough for them.
    target.fgs = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.fg_1, "field 'fgs'"), Utils.findRequiredView(source, R.id.fg_2, "field 'fgs'"), Utils.findRequiredView(source, R.id.fg_3, "field 'fgs'"));
    target.plays = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.play1, "field 'plays'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.play2, "field 'plays'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.play3, "field 'plays'", ImageView.class));
  }

  @Override
  public void unbind() {
    WatchTVGridStyleDataview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeat call hits the check above.
    this.target = null;

    target.itemV = null;
    target.layouts = null;
    target.pics = null;
    target.fgs = null;
    target.plays = null;

    // Removing the listeners means the layouts no longer call into the released dataview.
    view2131232315.setOnClickListener(null);
    view2131232315 = null;
    view2131232316.setOnClickListener(null);
    view2131232316 = null;
    view2131232317.setOnClickListener(null);
    view2131232317 = null;
  }
}
