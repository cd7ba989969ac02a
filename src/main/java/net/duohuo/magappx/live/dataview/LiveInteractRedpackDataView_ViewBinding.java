/*
 * Attaches a LiveInteractRedpackDataView to its item layout. The name, des and type text views go
 * into its fields, and clicks on the redpacket view call onRedpacketClick through a debouncing
 * listener. unbind may run only once; it nulls those fields and detaches the listener.
 */
package net.duohuo.magappx.live.dataview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.magapp.R;

public class LiveInteractRedpackDataView_ViewBinding implements Unbinder {
  private LiveInteractRedpackDataView target;

  private View view7f080992;

  public LiveInteractRedpackDataView_ViewBinding(final LiveInteractRedpackDataView target,
      View source) {
    this.target = target;

    View view;
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.desV = Utils.findRequiredViewAsType(source, R.id.des, "field 'desV'", TextView.class);
    target.typeV = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeV'", TextView.class);
    // The redpacket view is looked up only for its click and is never stored on the target, so
    // this binding keeps it in order to clear the listener later.
    view = Utils.findRequiredView(source, R.id.redpacket, "method 'onRedpacketClick'");
    view7f080992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedpacketClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiveInteractRedpackDataView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameV = null;
    target.desV = null;
    target.typeV = null;

    view7f080992.setOnClickListener(null);
    view7f080992 = null;
  }
}
