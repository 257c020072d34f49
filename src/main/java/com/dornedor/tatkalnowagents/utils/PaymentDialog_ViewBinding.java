/*
 * Wires a PaymentDialog's views from a source view by finding each required view by id, storing it
 * in the dialog's fields and attaching debounced click listeners that forward OK and Cancel taps
 * to the dialog's handler methods. The constructor must run before the dialog uses those fields.
 * unbind reverses the work by clearing the dialog's fields and removing the listeners, and it may
 * run only once because a second call throws. The two button views are also held here so their
 * listeners can still be removed after the target reference is dropped.
 */
package com.dornedor.tatkalnowagents.utils;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dornedor.tatkalnowagents.R;

public class PaymentDialog_ViewBinding implements Unbinder {
  private PaymentDialog target;

  /**
   * Kept so unbind can detach the click listener after the dialog's own field has been nulled.
   */
  private View btnOkView;
  private View btnCancelView;

  public PaymentDialog_ViewBinding(final PaymentDialog target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the error raised when the id is absent from the source
    // layout.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onBtnOkClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnOkClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnCancelClicked();
      }
    });
    target.etTravelFare = Utils.findRequiredViewAsType(source, R.id.etTravelFare, "field 'etTravelFare'", TextInputEditText.class);
    target.etAgentFee = Utils.findRequiredViewAsType(source, R.id.etAgentFee, "field 'etAgentFee'", TextInputEditText.class);
    target.etTotal = Utils.findRequiredViewAsType(source, R.id.etTotal, "field 'etTotal'", TextInputEditText.class);
    target.etInstallment = Utils.findRequiredViewAsType(source, R.id.etInstallment, "field 'etInstallment'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    PaymentDialog target = this.target;
    // The target field doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.etTravelFare = null;
    target.etAgentFee = null;
    target.etTotal = null;
    target.etInstallment = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
