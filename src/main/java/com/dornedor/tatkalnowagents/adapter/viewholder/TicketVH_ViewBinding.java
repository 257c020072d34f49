/*
 * Binds a TicketVH's view fields, view lists and click handlers to the views inside one item
 * layout, and later undoes that binding. The constructor runs once per item view. It looks up each
 * required view by id and stores it on the target. For clickable views it also installs a
 * debouncing listener that forwards to the matching target method. Those clickable views are kept
 * in this object's own fields so that unbind can detach their listeners. unbind may run at most
 * once; after it the target's bound fields are null and the views no longer call into the target.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class TicketVH_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private TicketVH target;

  /**
   * Each of these View fields holds a view that received a click listener, kept only so unbind can
   * clear that listener. They also cover btnCall and btnWhatsapp, which have no field on the
   * target.
   */
  private View rejectView;

  private View addPaymentView;

  private View chatView;

  private View cancelView;

  private View failView;

  private View acceptView;

  private View updateStatusView;

  private View refundView;

  private View rootviewView;

  private View callView;

  private View whatsappView;

  public TicketVH_ViewBinding(final TicketVH target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, cast into the target field, remembered in a
    // local field, then given its listener.
    View view;
    // Required lookups throw if the id is absent from the layout or the view is not of the given
    // class. A layout change that drops or retypes any of these ids therefore breaks binding for
    // the whole item.
    target.imgCategory = Utils.findRequiredViewAsType(source, R.id.imgCategory, "field 'imgCategory'", ImageView.class);
    target.imgType = Utils.findRequiredViewAsType(source, R.id.imgType, "field 'imgType'", ImageView.class);
    target.imgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'imgNew'", ImageView.class);
    target.txtSourceDestination = Utils.findRequiredViewAsType(source, R.id.txtSourceDestination, "field 'txtSourceDestination'", TextView.class);
    target.txtPassengerCount = Utils.findRequiredViewAsType(source, R.id.txtPassengerCount, "field 'txtPassengerCount'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnReject, "field 'btnReject' and method 'onBtnRejectClicked'");
    target.btnReject = Utils.castView(view, R.id.btnReject, "field 'btnReject'", TextView.class);
    rejectView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so a fast double tap calls onBtnRejectClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRejectClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddPayment, "field 'btnAddPayment' and method 'onBtnAddPaymentClicked'");
    target.btnAddPayment = Utils.castView(view, R.id.btnAddPayment, "field 'btnAddPayment'", TextView.class);
    addPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddPaymentClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onBtnChatClicked'");
    target.btnChat = Utils.castView(view, R.id.btnChat, "field 'btnChat'", TextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnChatClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFail, "field 'btnFail' and method 'onBtnFailedClicked'");
    target.btnFail = Utils.castView(view, R.id.btnFail, "field 'btnFail'", TextView.class);
    failView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFailedClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onBtnAcceptClicked'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", TextView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAcceptClicked(p0);
      }
    });
    // The update-status field and handler are bound to the view with id btnBook. That same view is
    // later placed in ongoingBookingButtons and allButtons.
    view = Utils.findRequiredView(source, R.id.btnBook, "field 'btnUpdateStatus' and method 'onBtnUpdateStatusClicked'");
    target.btnUpdateStatus = Utils.castView(view, R.id.btnBook, "field 'btnUpdateStatus'", TextView.class);
    updateStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most handlers here, this one and openMoreInfo take no argument, so the clicked
        // view is not passed on.
        target.onBtnUpdateStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefund, "field 'btnRefund' and method 'onBtnRefundClicked'");
    target.btnRefund = Utils.castView(view, R.id.btnRefund, "field 'btnRefund'", TextView.class);
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRefundClicked(p0);
      }
    });
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtWarning = Utils.findRequiredViewAsType(source, R.id.txtWarning, "field 'txtWarning'", TextView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'txtUserName'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'txtPhone'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.txtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'txtClass'", TextView.class);
    // The card itself is clickable and forwards to openMoreInfo, separately from the button
    // listeners on its child views.
    view = Utils.findRequiredView(source, R.id.rootview, "field 'rootview' and method 'openMoreInfo'");
    target.rootview = Utils.castView(view, R.id.rootview, "field 'rootview'", CardView.class);
    rootviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoreInfo();
      }
    });
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userInfoLayout, "field 'userLayout'", RelativeLayout.class);
    // btnCall and btnWhatsapp get only a click listener. The target has no field for them, so the
    // holder sees them only through the View argument of its handlers.
    view = Utils.findRequiredView(source, R.id.btnCall, "method 'onBtnCallClicked'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCallClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWhatsapp, "method 'onBtnWhatsappClicked'");
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWhatsappClicked(p0);
      }
    });
    // These are groups of views meant to be toggled together. Each list is built from fresh
    // required lookups of ids already bound above, so btnAccept, for example, is a single field
    // and also a member of initialButtons and allButtons. Because required lookups throw rather
    // than return null, the null filtering never shrinks these lists.
    target.initialButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'initialButtons'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'initialButtons'", TextView.class));
    target.ongoingBookingButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.btnBook, "field 'ongoingBookingButtons'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btnFail, "field 'ongoingBookingButtons'", TextView.class));
    target.paymentButton = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.btnAddPayment, "field 'paymentButton'", TextView.class));
    // txtClickMore is reached only through these lists; it has no single field and no listener
    // here.
    target.chatCancelButton = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'chatCancelButton'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'chatCancelButton'", TextView.class), Utils.findRequiredViewAsType(source, R.id.txtClickMore, "field 'chatCancelButton'", TextView.class));
    // allButtons holds all nine action views typed as plain View, in the order accept, reject,
    // book, fail, add payment, chat, cancel, click more, refund.
    target.allButtons = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnAccept, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnReject, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnBook, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnFail, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnAddPayment, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnChat, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnCancel, "field 'allButtons'"), Utils.findRequiredView(source, R.id.txtClickMore, "field 'allButtons'"), Utils.findRequiredView(source, R.id.btnRefund, "field 'allButtons'"));
  }

  @Override
  public void unbind() {
    TicketVH target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Nulling the target's fields drops its references to the item's views, including the five
    // lists.
    target.imgCategory = null;
    target.imgType = null;
    target.imgNew = null;
    target.txtSourceDestination = null;
    target.txtPassengerCount = null;
    target.txtDate = null;
    target.btnReject = null;
    target.btnAddPayment = null;
    target.btnChat = null;
    target.btnCancel = null;
    target.btnFail = null;
    target.btnAccept = null;
    target.btnUpdateStatus = null;
    target.btnRefund = null;
    target.txtStatus = null;
    target.txtWarning = null;
    target.txtUserName = null;
    target.txtPhone = null;
    target.txtInfo = null;
    target.txtClass = null;
    target.rootview = null;
    target.userLayout = null;
    target.initialButtons = null;
    target.ongoingBookingButtons = null;
    target.paymentButton = null;
    target.chatCancelButton = null;
    target.allButtons = null;

    // Listener removal uses the views saved in this object, not the target fields just nulled. It
    // covers all eleven clickable views, including call and WhatsApp.
    rejectView.setOnClickListener(null);
    rejectView = null;
    addPaymentView.setOnClickListener(null);
    addPaymentView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    failView.setOnClickListener(null);
    failView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    updateStatusView.setOnClickListener(null);
    updateStatusView = null;
    refundView.setOnClickListener(null);
    refundView = null;
    rootviewView.setOnClickListener(null);
    rootviewView = null;
    callView.setOnClickListener(null);
    callView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
  }
}
