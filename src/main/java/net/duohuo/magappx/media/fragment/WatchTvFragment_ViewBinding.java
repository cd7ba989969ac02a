/*
 * Connects WatchTvFragment's annotated fields to the views with matching ids in the inflated
 * layout, and sends clicks on the back icon to naviBackFinish. unbind undoes this by nulling the
 * fields and removing the click listener.
 */
package net.duohuo.magappx.media.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.view.NavibarView;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class WatchTvFragment_ViewBinding implements Unbinder {
  private WatchTvFragment target;

  private View iconNaviBackView;

  /**
   * Each required lookup throws if the id is missing from the layout, with a message naming the
   * field or method that needed it.
   */
  public WatchTvFragment_ViewBinding(final WatchTvFragment target, View source) {
    this.target = target;

    View view;
    target.blankForStatue2V = Utils.findRequiredView(source, R.id.blank_for_statue2, "field 'blankForStatue2V'");
    view = Utils.findRequiredView(source, R.id.icon_navi_back, "field 'icon_navi_back' and method 'naviBackFinish'");
    target.icon_navi_back = view;
    // The back icon is kept here as well, so unbind can remove its listener after the fragment's
    // field is nulled.
    iconNaviBackView = view;
    // The debouncing listener drops taps that arrive right after one already handled, so the back
    // action does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.naviBackFinish();
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.pageView = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pageView'", ViewPager.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AliyunVodPlayerView.class);
    target.videolayoutV = Utils.findRequiredViewAsType(source, R.id.videolayout, "field 'videolayoutV'", ViewGroup.class);
    target.videoPayBoxV = Utils.findRequiredViewAsType(source, R.id.video_pay_box, "field 'videoPayBoxV'", ViewGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.navibarView = Utils.findRequiredViewAsType(source, R.id.navibar, "field 'navibarView'", NavibarView.class);
  }

  @Override
  public void unbind() {
    WatchTvFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blankForStatue2V = null;
    target.icon_navi_back = null;
    target.magicIndicator = null;
    target.pageView = null;
    target.videoView = null;
    target.videolayoutV = null;
    target.videoPayBoxV = null;
    target.seekBar = null;
    target.navibarView = null;

    // Removing the listener stops the view from holding a reference to the fragment.
    iconNaviBackView.setOnClickListener(null);
    iconNaviBackView = null;
  }
}
