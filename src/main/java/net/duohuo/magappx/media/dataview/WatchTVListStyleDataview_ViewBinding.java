/*
 * Attaches a WatchTVListStyleDataview to its view: it looks up the cover, name, label, play
 * background and play icon into fields and calls onPlay when the layout view is clicked. unbind
 * clears them once and throws on a repeat call.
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

public class WatchTVListStyleDataview_ViewBinding implements Unbinder {
  private WatchTVListStyleDataview target;

  private View view2131232314;

  public WatchTVListStyleDataview_ViewBinding(final WatchTVListStyleDataview target, View source) {
    this.target = target;

    View view;
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // The play background only receives setBackgroundResource calls, so any View type is accepted.
    target.playV = Utils.findRequiredView(source, R.id.play, "field 'playV'");
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout, "method 'onPlay'");
    view2131232314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onPlay takes no argument.
        target.onPlay();
      }
    });
  }

  @Override
  public void unbind() {
    WatchTVListStyleDataview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picV = null;
    target.nameV = null;
    target.text = null;
    target.playV = null;
    target.play_icon = null;

    // Removing the listener stops the layout from calling onPlay on a dataview whose fields are
    // now null.
    view2131232314.setOnClickListener(null);
    view2131232314 = null;
  }
}
