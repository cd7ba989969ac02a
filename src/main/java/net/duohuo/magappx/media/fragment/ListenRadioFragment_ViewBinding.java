/*
 * Binds ListenRadioFragment's annotated fields to views in its inflated layout. It also routes
 * clicks on the back icon to naviBackFinish and clicks on the cover to onPlay. Each required
 * lookup throws if the view is missing, naming the field in the message. unbind clears the fields
 * and detaches the two click listeners, and a second call throws.
 */
package net.duohuo.magappx.media.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.NavibarView;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class ListenRadioFragment_ViewBinding implements Unbinder {
  private ListenRadioFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View iconNaviBackClickView;

  private View playPicClickView;

  public ListenRadioFragment_ViewBinding(final ListenRadioFragment target, View source) {
    this.target = target;

    View view;
    target.blankForStatue2V = Utils.findRequiredView(source, R.id.blank_for_statue2, "field 'blankForStatue2V'");
    view = Utils.findRequiredView(source, R.id.icon_navi_back, "field 'icon_navi_back' and method 'naviBackFinish'");
    target.icon_navi_back = view;
    iconNaviBackClickView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.naviBackFinish();
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.pageView = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pageView'", ViewPager.class);
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
    // play_pic is looked up once as a plain View and then cast, because it serves both as the
    // playPicV field and as the onPlay click target.
    view = Utils.findRequiredView(source, R.id.play_pic, "field 'playPicV' and method 'onPlay'");
    target.playPicV = Utils.castView(view, R.id.play_pic, "field 'playPicV'", FrescoImageView.class);
    playPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.stateV = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateV'", ImageView.class);
    target.navibarView = Utils.findRequiredViewAsType(source, R.id.navibar, "field 'navibarView'", NavibarView.class);
  }

  @Override
  public void unbind() {
    ListenRadioFragment target = this.target;
    // The target is cleared first, so a repeated unbind fails here instead of touching nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blankForStatue2V = null;
    target.icon_navi_back = null;
    target.magicIndicator = null;
    target.pageView = null;
    target.picV = null;
    target.playPicV = null;
    target.nameV = null;
    target.stateV = null;
    target.navibarView = null;

    // Detaching the listeners drops their references to the fragment.
    iconNaviBackClickView.setOnClickListener(null);
    iconNaviBackClickView = null;
    playPicClickView.setOnClickListener(null);
    playPicClickView = null;
  }
}
