/*
 * Binds one ticket to a list card and turns the card's buttons into agent actions on that ticket.
 * load copies the ticket's fields into the views and stores its status, ids and matching payment
 * details in fields. It then picks which button groups show from the status order and the payment
 * entries. The click handlers later read those stored fields, open dialogs (reasons, payment, PNR)
 * or call AgentApi, and report progress, success and failure back through the adapter listener. A
 * delayed guided tour of the visible buttons is built from showcase sequences.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.TicketAdapter;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.models.ITicket;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.dto.PaymentDTO;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;
import com.dornedor.tatkalnowagents.network.response.ReasonResponse;
import com.dornedor.tatkalnowagents.utils.BookingStatus;
import com.dornedor.tatkalnowagents.utils.CancelTicketDialog;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.PNRDialog;
import com.dornedor.tatkalnowagents.utils.PaymentDialog;

import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class TicketVH extends RecyclerView.ViewHolder {
    /**
     * ButterKnife setter that applies the int passed to ViewCollections.set as the visibility of
     * each view in a list; the index argument is unused, so every view in the collection gets the
     * same value.
     */
    static final Setter<View, Integer>VISIBILITY = (view, value, index) -> view.setVisibility(value);

    @BindView(R.id.rootview)
    CardView rootview;

    @BindView(R.id.txtSourceDestination)
    TextView txtSourceDestination;

    @BindView(R.id.txtPassengerCount)
    TextView txtPassengerCount;

    @BindView(R.id.txtDate)
    TextView txtDate;

    @BindView(R.id.txtInfo)
    TextView txtInfo;

    @BindView(R.id.imgType)
    ImageView imgType;

    @BindView(R.id.btnChat)
    TextView btnChat;

    @BindView(R.id.txtStatus)
    TextView txtStatus;

    @BindView(R.id.txtClass)
    TextView txtClass;

    @BindView(R.id.imgCategory)
    ImageView imgCategory;

    @BindView(R.id.imgNew)
    ImageView imgNew;

    @BindView(R.id.txtWarning)
    TextView txtWarning;

    @BindView(R.id.userInfoLayout)
    RelativeLayout userLayout;

    @BindView(R.id.username)
    TextView txtUserName;

    @BindView(R.id.phone)
    TextView txtPhone;

    @BindView(R.id.btnAccept)
    TextView btnAccept;

    @BindView(R.id.btnReject)
    TextView btnReject;

    @BindView(R.id.btnBook)
    TextView btnUpdateStatus;

    @BindView(R.id.btnFail)
    TextView btnFail;

    @BindView(R.id.btnAddPayment)
    TextView btnAddPayment;

    @BindView(R.id.btnRefund)
    TextView btnRefund;

    @BindView(R.id.btnCancel)
    TextView btnCancel;

    /**
     * One-element list so the add-payment button can be toggled through the same ViewCollections
     * call as the other groups.
     */
    @BindViews({R.id.btnAddPayment})
    List<TextView> paymentButton;

    /**
     * Book and Fail always appear together, decided by showBookFail(ITicket).
     */
    @BindViews({R.id.btnBook, R.id.btnFail})
    List<TextView> ongoingBookingButtons;

    /**
     * Accept and Reject, shown only while the status id is below accepted.
     */
    @BindViews({R.id.btnAccept, R.id.btnReject})
    List<TextView> initialButtons;

    /**
     * Chat, Cancel and the click-more text, shown from accepted onward; txtClickMore is reached
     * only through these lists and its click handler.
     */
    @BindViews({R.id.btnChat, R.id.btnCancel, R.id.txtClickMore})
    List<TextView> chatCancelButton;

    /**
     * Every action view, including Refund and click-more, hidden together once a ticket reaches
     * done or later; the call and WhatsApp buttons are not in this list.
     */
    @BindViews({R.id.btnAccept, R.id.btnReject, R.id.btnBook, R.id.btnFail,
                R.id.btnAddPayment, R.id.btnChat, R.id.btnCancel, R.id.txtClickMore, R.id.btnRefund})
    List<View> allButtons;

    private Activity activity;
    /**
     * Chooses the accept call in onBtnAcceptClicked: self-assignment when true, a plain accept
     * otherwise.
     */
    private boolean isFree;
    private FragmentManager fragmentManager;
    private TicketAdapter.AdapterListener listener;
    /**
     * channelId and requestId come from load; payRequestID is written by showPayment and
     * refundRequestID by showRefund, only when a matching payment entry is found, and the click
     * handlers send whichever values are stored.
     */
    private String channelId, requestId, payRequestID, refundRequestID;
    /**
     * Status of the last bound ticket; openMoreInfo and the delayed tutorial compare its id
     * against BookingStatus ids.
     */
    private BookingStatus status;
    /**
     * Amounts shown in the verify and refund confirmation dialogs, set together with payRequestID
     * and refundRequestID.
     */
    private Integer amount, refundAmount;

    /**
     * The add-payment button's label doubles as its mode: onBtnAddPaymentClicked compares the
     * current text against ADD_PAYMENT to choose between the payment dialog and verification.
     */
    public static final String ADD_PAYMENT = "Add Payment";
    public static final String VERIFY_PAYMENT = "Verify Payment";

    /**
     * The adapter supplies the fragment manager for dialogs, the listener for progress and
     * results, and the activity for the tour; all are kept for the handlers.
     */
    public TicketVH(View itemView, boolean isFree, FragmentManager fragmentManager,
                    TicketAdapter.AdapterListener listener, Activity activity) {
        super(itemView);
        this.isFree = isFree;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.activity = activity;
        // Fills the @BindView and @BindViews fields from itemView and attaches the @OnClick
        // methods, so it must run before load or any click touches a view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Rebinds the holder to a ticket; because holders are recycled, every visibility and text that
     * can vary is set on each call. Status ids are compared by order: below accepted only Accept
     * and Reject show; from accepted on, Chat, Cancel and click-more show while Book/Fail, payment
     * and refund depend on the payment entries; from done on, every action is hidden.
     */
    public void load(ITicket ticket, boolean isNew){
        txtSourceDestination.setText(ticket.getLocationInfo());
        txtPassengerCount.setText(ticket.getPassengerCount());
        txtDate.setText(ticket.getTravelDate());
        // Stored before the button logic because showRefund, showPayment and showBookFail read
        // this field rather than the ticket passed to them.
        status = ticket.getStatus();
        txtStatus.setText(ticket.getStatusText());
        imgType.setImageResource(ticket.getType().getResId());
        txtClass.setText(ticket.getTravelClass());
        imgCategory.setImageResource(ticket.getCategory().getResId());
        imgNew.setVisibility(isNew ? View.VISIBLE: View.GONE);

        // The warning view is hidden in the else branch so a recycled card does not keep an
        // earlier ticket's warning.
        if(ticket.hasWarning()){
            txtWarning.setText(ticket.getWarningText());
            txtWarning.setVisibility(View.VISIBLE);
        }
        else{
            txtWarning.setVisibility(View.GONE);
        }

        // reset buttons
        if(status.getId() < BookingStatus.accepted.getId()){
            // Before acceptance no payment step applies, so payment and refund are hidden directly
            // and the payment helpers are not called.
            ViewCollections.set(initialButtons, VISIBILITY, (View.VISIBLE));
            ViewCollections.set(ongoingBookingButtons, VISIBILITY, (View.GONE));
            ViewCollections.set(chatCancelButton, VISIBILITY, (View.GONE));
            btnAddPayment.setVisibility(View.GONE);
            btnRefund.setVisibility(View.GONE);
        }
        else{
            ViewCollections.set(chatCancelButton, VISIBILITY, (View.VISIBLE));
            ViewCollections.set(initialButtons, VISIBILITY, (View.GONE));
            // showPayment keeps the payment to verify and showRefund the one to refund, so a ticket
            // with both a matching "requested" and a matching "payback" entry keeps them apart.
            ViewCollections.set(ongoingBookingButtons, VISIBILITY, (showBookFail(ticket))? (View.VISIBLE): (View.GONE));
            // showPayment also sets the button label and the stored payment id, so label, id and
            // visibility are all decided in this one call.
            ViewCollections.set(paymentButton, VISIBILITY, (showPayment(ticket))? (View.VISIBLE): (View.GONE));
            btnRefund.setVisibility(showRefund(ticket) ? View.VISIBLE : View.GONE);
        }

        // set chat count if there is a chat
        int newChatCount = PusherChatHelper.getInstance().getNewChatCount(ticket.getChannelId());
        // Unread messages for this ticket's channel go into the label, e.g. a count of 3 gives
        // "Chat (3)"; zero falls back to the plain string resource.
        if(newChatCount > 0){
            btnChat.setText(String.format("Chat (%d)", newChatCount));
        }
        else{
            btnChat.setText(R.string.ticket_chat);
        }

        // The customer details start collapsed on each bind; openMoreInfo toggles them open.
        userLayout.setVisibility(View.GONE);
        txtUserName.setText(ticket.getUserName());
        txtPhone.setText(ticket.getUserPhone());
        channelId = ticket.getChannelId();

        // Runs after the status branches so it overrides them: a ticket at done or later shows no
        // action buttons, even those the branch above made visible.
        if(ticket.getStatus().getId() >= BookingStatus.done.getId()){
            ViewCollections.set(allButtons, VISIBILITY, (View.GONE));
        }
        // Every ticket action here (accept, reject, cancel, add payment, PNR, fail) sends this id.
        requestId = ticket.requestId();
    }

    /**
     * Waits one second before building the tour so the card is laid out and isShown reflects the
     * final visibility; the status read is the one held when the delay ends. Before acceptance it
     * runs the accept/reject tour, otherwise the payment/chat/cancel tour followed by the
     * book/fail tour.
     */
    private void showTutorial(){
        // show showcase
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each showcase sequence is created on the activity, so without one no tour is
                // attempted.
                if(activity != null){
                    if(status.getId() < BookingStatus.accepted.getId()){
                        showAcceptReject();
                    }
                    else if(status.getId() >= BookingStatus.accepted.getId()){
                        showPaymentChatReject();
                        showBookFail();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Tour of the route, passenger, date, accept and reject views, built only when Accept is
     * actually on screen.
     */
    private void showAcceptReject(){
        // isShown is false when the button or any ancestor is not visible, so no tour starts on a
        // card in a state where Accept is hidden.
        if(!btnAccept.isShown()){
            return;
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        config.setMaskColor(ContextCompat.getColor(itemView.getContext(), R.color.gris_t));
        // Passing a sequence id lets the showcase library remember that this tour was seen and not
        // show it again for the same id.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "ticket_showcase_pre_accept_1003");

        sequence.setConfig(config);

        sequence.addSequenceItem(txtSourceDestination,
                "This shows the ticket start and end destination", "GOT IT");

        sequence.addSequenceItem(txtPassengerCount,
                "This shows the total no of passengers travelling", "GOT IT");

        sequence.addSequenceItem(txtDate,
                "This shows the date of journey", "GOT IT");

        sequence.addSequenceItem(btnAccept,
                "Click here to accept the ticket", "GOT IT");

        sequence.addSequenceItem(btnReject,
                "Click here to reject the ticket", "GOT IT");

        sequence.start();
    }

    /**
     * Tour of payment, chat and cancel, gated on the payment button being visible and keyed by its
     * own sequence id.
     */
    private void showPaymentChatReject(){
        if(!btnAddPayment.isShown()){
            return;
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        config.setMaskColor(ContextCompat.getColor(itemView.getContext(), R.color.gris_t));
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "ticket_showcase_post_accept_1003");

        sequence.setConfig(config);

        sequence.addSequenceItem(btnAddPayment,
                "Click here to enter travel fare and your agent fees", "GOT IT");

        sequence.addSequenceItem(btnChat,
                "Click here to chat with the user", "GOT IT");

        sequence.addSequenceItem(btnCancel,
                "Click here to cancel the ticket", "GOT IT");

        sequence.start();
    }

    /**
     * Parameterless overload called only from showTutorial; visibility of Book and Fail is decided
     * by showBookFail(ITicket), not here.
     */
    private void showBookFail(){
        if(!btnUpdateStatus.isShown()){
            return;
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        config.setMaskColor(ContextCompat.getColor(itemView.getContext(), R.color.gris_t));
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "ticket_showcase_book_fail_1003");

        sequence.setConfig(config);

        sequence.addSequenceItem(btnUpdateStatus,
                "Click here to enter ticket PNR number", "GOT IT");

        sequence.addSequenceItem(btnFail,
                "Click here to confirm that you could not book the ticket", "GOT IT");

        sequence.start();
    }

    /**
     * Looks for a user-confirmed "payback" entry for the current stage: the first instalment while
     * accepted, the second once successful. The first match wins and its id and amount are stored
     * for onBtnRefundClicked. Example: status success with confirmed entries {payback, first} and
     * {payback, second} skips the first loop and matches the second entry. Any other status
     * returns false.
     */
    private boolean showRefund(ITicket ticket) {
       if(status.getId() == BookingStatus.accepted.getId() && ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
           for (PaymentDTO cur : ticket.getPayments()) {
               if(cur.getUserConfirmed() && cur.getStatus().equalsIgnoreCase("payback") && cur.getInstalment().equalsIgnoreCase("first")) {
                   refundRequestID = cur.getPaymentRequestID();
                   refundAmount = cur.getAmount();
                   return true;
               }
           }
       }

       if(status.getId() == BookingStatus.success.getId() && ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO cur : ticket.getPayments()) {
                if(cur.getUserConfirmed() && cur.getStatus().equalsIgnoreCase("payback") && cur.getInstalment().equalsIgnoreCase("second")) {
                    refundRequestID = cur.getPaymentRequestID();
                    refundAmount = cur.getAmount();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides the payment button and its label. With no payments at all it offers Add Payment
     * whatever the status. Otherwise it offers Verify Payment for a user-confirmed "requested"
     * entry: first instalment while accepted, second once successful, storing that entry's id and
     * amount. If nothing matches it returns false and leaves the label unchanged. Example: an
     * accepted ticket with one confirmed {requested, first} entry shows Verify Payment with that
     * entry's amount.
     */
    private boolean showPayment(ITicket ticket) {
        if(ticket.getPayments() == null || ticket.getPayments().isEmpty()){
            btnAddPayment.setText(ADD_PAYMENT);
            return true;
        }

        if(status.getId() == BookingStatus.accepted.getId() && ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO cur : ticket.getPayments()) {
                if(cur.getUserConfirmed() && cur.getStatus().equalsIgnoreCase("requested") && cur.getInstalment().equalsIgnoreCase("first")) {
                    btnAddPayment.setText(VERIFY_PAYMENT);
                    payRequestID = cur.getPaymentRequestID();
                    amount = cur.getAmount();
                    return true;
                }
            }
        }

        if(status.getId() == BookingStatus.success.getId() && ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO cur : ticket.getPayments()) {
                if(cur.getUserConfirmed() && cur.getStatus().equalsIgnoreCase("requested") && cur.getInstalment().equalsIgnoreCase("second")) {
                    btnAddPayment.setText(VERIFY_PAYMENT);
                    payRequestID = cur.getPaymentRequestID();
                    amount = cur.getAmount();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Book and Fail show only while accepted and after a user-confirmed first instalment marked
     * "received"; e.g. a confirmed {received, first} entry returns true on an accepted ticket but
     * false on a successful one.
     */
    private boolean showBookFail(ITicket ticket) {
        if(status.getId() == BookingStatus.accepted.getId() && ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO cur : ticket.getPayments()) {
                if(cur.getUserConfirmed() && cur.getStatus().equalsIgnoreCase("received") && cur.getInstalment().equalsIgnoreCase("first")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the cancellation reasons first, then opens CancelTicketDialog in reject mode (false)
     * with them; progress shows during the request and is hidden on either outcome, and a failed
     * request only shows a toast.
     */
    @OnClick(R.id.btnReject)
    public void onBtnRejectClicked(final View view) {
        if(listener != null){
            listener.showProgress();
        }
        AgentApi.getReason(view.getContext(), new Callback<ReasonResponse>() {
            @Override
            public void success(ReasonResponse response) {
                if(listener != null){
                    listener.hideProgress();
                }
                CancelTicketDialog.newInstance(false, requestId, response.getData(), listener)
                        .show(fragmentManager, "reject");
            }

            @Override
            public void failure(String msg, Throwable t) {
                if(listener != null){
                    listener.hideProgress();
                }
                HelperClass.safeToast(view.getContext(), msg);
            }
        });
    }

    /**
     * Same flow as reject, but the dialog is opened with true and tagged "cancel".
     */
    @OnClick(R.id.btnCancel)
    public void onBtnCancelClicked(final View view) {
        if(listener != null){
            listener.showProgress();
        }
        AgentApi.getReason(view.getContext(), new Callback<ReasonResponse>() {
            @Override
            public void success(ReasonResponse response) {
                if(listener != null){
                    listener.hideProgress();
                }
                CancelTicketDialog.newInstance(true, requestId, response.getData(), listener)
                        .show(fragmentManager, "cancel");
            }

            @Override
            public void failure(String msg, Throwable t) {
                if(listener != null){
                    listener.hideProgress();
                }
                HelperClass.safeToast(view.getContext(), msg);
            }
        });
    }

    /**
     * Mode comes from the label showPayment set: Add Payment opens PaymentDialog for this request;
     * any other label asks the agent to confirm receipt of the stored amount, and only Ok sends
     * payRequestID to confirmPayment.
     */
    @OnClick(R.id.btnAddPayment)
    public void onBtnAddPaymentClicked(final View v) {
        if(btnAddPayment.getText().toString().equalsIgnoreCase(ADD_PAYMENT)) {
            PaymentDialog.newInstance(requestId, listener).show(fragmentManager, null);
        }
        else {
            new AlertDialog.Builder(v.getContext())
                    .setTitle(VERIFY_PAYMENT)
                    .setMessage("You verify that you have received " + amount)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AgentApi.confirmPayment(v.getContext(), payRequestID, new Callback<BaseResponse>() {
                                @Override
                                public void success(BaseResponse response) {
                                    // confirmPayment leaves the success flag to its callers.
                                    if (listener != null && response.getSuccess()) {
                                        listener.onSuccess("Payment received!");
                                    } else if (listener != null) {
                                        // A response without the success flag is reported as a
                                        // failure carrying the server message and no throwable.
                                        listener.onFailure(response.getMessage(), null);
                                    }
                                }

                                @Override
                                public void failure(String msg, Throwable t) {
                                    if (listener != null) {
                                        listener.onFailure(msg, t);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Asks the agent to confirm they have paid the refund back; only Ok calls confirmRefund, and
     * the result reaches the listener the same way as payment verification.
     */
    @OnClick(R.id.btnRefund)
    public void onBtnRefundClicked(final View v) {
        // Uses the refundRequestID and refundAmount that showRefund stored.
        new AlertDialog.Builder(v.getContext())
                .setTitle("Refund Payment")
                .setMessage("You verify that you have paid " + refundAmount)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AgentApi.confirmRefund(v.getContext(), refundRequestID, new Callback<BaseResponse>() {
                            @Override
                            public void success(BaseResponse response) {
                                // confirmRefund leaves the success flag to its callers.
                                if(listener != null && response.getSuccess()){
                                    listener.onSuccess("Refund initiated!");
                                } else if (listener != null) {
                                    listener.onFailure(response.getMessage(), null);
                                }
                            }

                            @Override
                            public void failure(String msg, Throwable t) {
                                if (listener != null) {
                                    listener.onFailure(msg, t);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Opens the chat screen for this ticket's channel with the chat user id from HelperClass; when
     * load found no channel id it only shows a toast.
     */
    @OnClick(R.id.btnChat)
    public void onBtnChatClicked(View view) {
        if(view.getContext() != null){
            if(channelId != null) {
                PusherChatActivity.startChat(view.getContext(),
                        HelperClass.getChatUserId(view.getContext()), channelId,
                        true, null);
            }
            else{
                HelperClass.safeToast(view.getContext(), "Chat channel not found!");
            }
        }
    }

    /**
     * Free tickets are self-assigned and others are accepted; either way the progress indicator
     * shown here is hidden when the call returns.
     */
    @OnClick(R.id.btnAccept)
    public void onBtnAcceptClicked(final View view) {
        if(listener != null){
            listener.showProgress();
        }
        if (isFree) {
            AgentApi.selfAssign(view.getContext(), requestId, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse response) {
                    if (listener != null) {
                        listener.hideProgress();
                        if (response.getSuccess()) {
                            listener.onSuccess("Ticket Accepted!!");
                        } else {
                            // Routes an unsuccessful response through this callback's failure
                            // method so the server message reaches onFailure.
                            failure(response.getMessage(), null);
                        }
                    }
                }

                @Override
                public void failure(String msg, Throwable t) {
                    if (listener != null) {
                        listener.hideProgress();
                        listener.onFailure(msg, t);
                    }
                }
            });
        } else {
            AgentApi.accept(view.getContext(), requestId, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse response) {
                    if (listener != null) {
                        listener.hideProgress();
                        if (response.getSuccess()) {
                            listener.onSuccess("Ticket Accepted!!");
                        }
                    }
                }

                @Override
                public void failure(String msg, Throwable t) {
                    if (listener != null) {
                        listener.hideProgress();
                        listener.onFailure(msg, t);
                    }
                }
            });
        }
    }

    /**
     * Booking is completed through PNRDialog, which receives the request id and listener to report
     * the outcome.
     */
    @OnClick(R.id.btnBook)
    public void onBtnUpdateStatusClicked() {
        PNRDialog.newInstance(requestId, listener).show(fragmentManager, null);
    }

    /**
     * Reports that the booking could not be made; progress is hidden on either outcome and a
     * failed call passes its message to onFailure.
     */
    @OnClick(R.id.btnFail)
    public void onBtnFailedClicked(final View view) {
        if(listener != null){
            listener.showProgress();
        }
        AgentApi.failed(view.getContext(), requestId, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                if(listener != null){
                    listener.hideProgress();
                    if(response.getSuccess()){
                        listener.onSuccess("Booking failed!!");
                    }
                }
            }

            @Override
            public void failure(String msg, Throwable t) {
                if(listener != null){
                    listener.hideProgress();
                    listener.onFailure(msg, t);
                }
            }
        });
    }

    /**
     * Dials the number load wrote into txtPhone, so it always matches the currently bound ticket.
     */
    @OnClick(R.id.btnCall)
    public void onBtnCallClicked(View view) {
        HelperClass.startCall(view.getContext(), txtPhone.getText().toString());
    }

    /**
     * Uses the same bound phone text as the call button.
     */
    @OnClick(R.id.btnWhatsapp)
    public void onBtnWhatsappClicked(View view) {
        HelperClass.sendWhatsappToUser(view.getContext(), txtPhone.getText().toString());
    }

    /**
     * Toggles the customer details only for status ids strictly between assigned and done; outside
     * that range the tap does nothing. Because load collapses the layout, the first tap on a
     * freshly bound card expands it.
     */
    @OnClick(R.id.txtClickMore)
    public void openMoreInfo() {
        if(status.getId() > BookingStatus.assigned.getId()
                && status.getId() < BookingStatus.done.getId()) {
            userLayout.setVisibility(userLayout.isShown() ? View.GONE : View.VISIBLE);
        }
    }
}
