/*
 * Binds a TicketHistoryVH to its item view. The constructor looks up each view by id, casts it and
 * assigns it to the holder's fields, and each lookup is required to find its view. It also
 * attaches the refund click handler and builds the hideViews list. unbind reverses this by
 * clearing the fields and the listener, and it may run only once.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class TicketHistoryVH_ViewBinding implements Unbinder {
  private TicketHistoryVH target;

  /**
   * Kept apart from target.btnRefund because unbind nulls the target's field before removing the
   * click listener.
   */
  private View btnRefundView;

  public TicketHistoryVH_ViewBinding(final TicketHistoryVH target, View source) {
    this.target = target;

    View view;
    target.imgCategory = Utils.findRequiredViewAsType(source, R.id.imgCategory, "field 'imgCategory'", ImageView.class);
    target.imgType = Utils.findRequiredViewAsType(source, R.id.imgType, "field 'imgType'", ImageView.class);
    target.txtSourceDestination = Utils.findRequiredViewAsType(source, R.id.txtSourceDestination, "field 'txtSourceDestination'", TextView.class);
    target.txtPassengerCount = Utils.findRequiredViewAsType(source, R.id.txtPassengerCount, "field 'txtPassengerCount'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", CardView.class);
    // One lookup serves both the btnRefund field and the click handler.
    view = Utils.findRequiredView(source, R.id.btnRefund, "field 'btnRefund' and method 'onBtnRefundClicked'");
    target.btnRefund = Utils.castView(view, R.id.btnRefund, "field 'btnRefund'", TextView.class);
    btnRefundView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnRefundClicked(clicked);
      }
    });
    // Order matches the @BindViews declaration; btnRefund appears here and as its own field,
    // referring to the same view.
    target.hideViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnAccept, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnReject, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnAddPayment, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnChat, "field 'hideViews'"), Utils.findRequiredView(source, R.id.divider, "field 'hideViews'"), Utils.findRequiredView(source, R.id.txtInfo, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnFail, "field 'hideViews'"), Utils.findRequiredView(source, R.id.txtWarning, "field 'hideViews'"), Utils.findRequiredView(source, R.id.imgNew, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnBook, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnRefund, "field 'hideViews'"), Utils.findRequiredView(source, R.id.userInfoLayout, "field 'hideViews'"), Utils.findRequiredView(source, R.id.txtClickMore, "field 'hideViews'"), Utils.findRequiredView(source, R.id.btnCancel, "field 'hideViews'"));
  }

  @Override
  public void unbind() {
    TicketHistoryVH target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCategory = null;
    target.imgType = null;
    target.txtSourceDestination = null;
    target.txtPassengerCount = null;
    target.txtDate = null;
    target.txtStatus = null;
    target.rootview = null;
    target.btnRefund = null;
    target.hideViews = null;

    // Detaching the listener stops the view from holding the target through the anonymous handler.
    btnRefundView.setOnClickListener(null);
    btnRefundView = null;
  }
}
