/*
 * Connects a WatchTVProgramListStyleDataview to its view: it looks up the name, time, play button,
 * dot and both timeline lines, and sends play-button clicks to onPlay. unbind clears those fields
 * and the listener once and throws if it is called again.
 */
package net.duohuo.magappx.media.dataview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;

public class WatchTVProgramListStyleDataview_ViewBinding implements Unbinder {
  private WatchTVProgramListStyleDataview target;

  /**
   * Held so that unbind can detach the play button's listener.
   */
  private View view2131233001;

  public WatchTVProgramListStyleDataview_ViewBinding(final WatchTVProgramListStyleDataview target,
      View source) {
    this.target = target;

    View view;
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    // The play button is looked up once and serves both as a field, after a checked cast to
    // TextView, and as the click source.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'play_btn' and method 'onPlay'");
    target.play_btn = Utils.castView(view, R.id.play_btn, "field 'play_btn'", TextView.class);
    view2131233001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.currentDot = Utils.findRequiredViewAsType(source, R.id.current_dot, "field 'currentDot'", ImageView.class);
    target.topline = Utils.findRequiredView(source, R.id.topline, "field 'topline'");
    target.bottomline = Utils.findRequiredView(source, R.id.bottomline, "field 'bottomline'");
  }

  @Override
  public void unbind() {
    WatchTVProgramListStyleDataview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a later unbind fails the check above.
    this.target = null;

    target.nameV = null;
    target.timeV = null;
    target.play_btn = null;
    target.currentDot = null;
    target.topline = null;
    target.bottomline = null;

    view2131233001.setOnClickListener(null);
    view2131233001 = null;
  }
}
