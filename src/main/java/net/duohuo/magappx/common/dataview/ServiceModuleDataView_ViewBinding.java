/*
 * Connects ServiceModuleDataView's two view fields to the views with ids bg and layout inside a
 * source view, and fails if either view is missing or has the wrong type. unbind clears both
 * fields and may be called only once.
 */
package net.duohuo.magappx.common.dataview;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.magapp.R;

public class ServiceModuleDataView_ViewBinding implements Unbinder {
  private ServiceModuleDataView target;

  public ServiceModuleDataView_ViewBinding(ServiceModuleDataView target, View source) {
    this.target = target;

    target.bgV = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bgV'", FrescoImageView.class);
    target.layoutV = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layoutV'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ServiceModuleDataView target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgV = null;
    target.layoutV = null;
  }
}
