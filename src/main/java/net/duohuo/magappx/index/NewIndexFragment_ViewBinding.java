/*
 * Attaches a NewIndexFragment to its inflated layout. The constructor finds each required view
 * under the root by id and stores it in the fragment's fields. It also reads one color resource
 * into grey_bg and routes clicks on navi_action to onNavActionClick through a debouncing listener.
 * unbind reverses this by nulling the view fields and detaching that listener, and it may run only
 * once per binding.
 */
package net.duohuo.magappx.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.NavibarView;
import net.duohuo.magappx.common.view.NewRefreshScollStickyNavLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class NewIndexFragment_ViewBinding implements Unbinder {
  private NewIndexFragment target;

  /**
   * Kept only so unbind can detach the click listener set on it; the fragment's own naviActionV
   * field is cleared separately.
   */
  private View view7f080787;

  /**
   * Each findRequired call throws, quoting its description, when the id is missing under source,
   * so a layout lacking any of these views fails here instead of leaving a null field.
   */
  public NewIndexFragment_ViewBinding(final NewIndexFragment target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.pageView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'pageView'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.navi_action, "field 'naviActionV' and method 'onNavActionClick'");
    target.naviActionV = view;
    view7f080787 = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // rapid double tap reaches onNavActionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavActionClick(p0);
      }
    });
    target.navititlepicV = Utils.findRequiredView(source, R.id.navi_title, "field 'navititlepicV'");
    target.dotV = Utils.findRequiredView(source, R.id.feature_dot, "field 'dotV'");
    target.navibarView = Utils.findRequiredViewAsType(source, R.id.navibar, "field 'navibarView'", NavibarView.class);
    target.normalNaviV = Utils.findRequiredView(source, R.id.navigator_bar, "field 'normalNaviV'");
    target.indexTabShadowV = Utils.findRequiredView(source, R.id.index_tab_shadow, "field 'indexTabShadowV'");
    target.shadowLeftV = Utils.findRequiredView(source, R.id.shadow_left, "field 'shadowLeftV'");
    target.shadowRightV = Utils.findRequiredView(source, R.id.shadow_right, "field 'shadowRightV'");
    target.topLayoutV = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayoutV'");
    target.tabViewV = Utils.findRequiredView(source, R.id.tab_view, "field 'tabViewV'");
    target.shadowV = Utils.findRequiredView(source, R.id.shadow, "field 'shadowV'");
    target.moreV = Utils.findRequiredViewAsType(source, R.id.moredd, "field 'moreV'", ImageView.class);
    target.observerV = Utils.findRequiredView(source, R.id.observer, "field 'observerV'");
    target.topboxV = Utils.findRequiredViewAsType(source, R.id.topbox, "field 'topboxV'", ViewGroup.class);
    target.stickyNavLayout = Utils.findRequiredViewAsType(source, R.id.sticky, "field 'stickyNavLayout'", NewRefreshScollStickyNavLayout.class);
    // grey_bg is a resolved color int taken through the root view's context, not a view reference,
    // so unbind leaves it as it is.
    target.grey_bg = ContextCompat.getColor(source.getContext(), R.color.grey_bg);
  }

  @Override
  public void unbind() {
    NewIndexFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.pageView = null;
    target.naviActionV = null;
    target.navititlepicV = null;
    target.dotV = null;
    target.navibarView = null;
    target.normalNaviV = null;
    target.indexTabShadowV = null;
    target.shadowLeftV = null;
    target.shadowRightV = null;
    target.topLayoutV = null;
    target.tabViewV = null;
    target.shadowV = null;
    target.moreV = null;
    target.observerV = null;
    target.topboxV = null;
    target.stickyNavLayout = null;

    // The anonymous listener holds the fragment, so removing it stops the view from keeping the
    // fragment reachable.
    view7f080787.setOnClickListener(null);
    view7f080787 = null;
  }
}
