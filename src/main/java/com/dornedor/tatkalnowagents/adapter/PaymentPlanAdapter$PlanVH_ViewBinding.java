/*
 * Fills the view fields of a PlanVH from its row view, then clears them on unbind. After unbind
 * the holder no longer holds its views, and binding the same instance a second time is refused.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class PaymentPlanAdapter$PlanVH_ViewBinding implements Unbinder {
  private PaymentPlanAdapter.PlanVH target;

  public PaymentPlanAdapter$PlanVH_ViewBinding(PaymentPlanAdapter.PlanVH target, View source) {
    this.target = target;

    // The required lookup raises an error if the id is absent or of another type; the quoted text
    // names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.validity = Utils.findRequiredViewAsType(source, R.id.validity, "field 'validity'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
  }

  @Override
  public void unbind() {
    PaymentPlanAdapter.PlanVH target = this.target;
    // Unbinding is allowed only once; a second call throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the state already counts as unbound.
    this.target = null;

    target.title = null;
    target.info = null;
    target.price = null;
    target.validity = null;
    target.card = null;
  }
}
