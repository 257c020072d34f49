/*
 * Renders one ticket in a history list. load copies the ticket's text and icons into the views,
 * hides every action view, shows the status, sets a gray card background and then shows btnRefund
 * only when showRefund finds a qualifying payment. showRefund also stores that payment's request
 * ID and amount in fields. The refund click handler reads those fields later, so the dialog and
 * the API call use the payment found by the most recent load. Confirming the dialog calls
 * AgentApi.confirmRefund and reports the outcome through the adapter listener.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.TicketAdapter;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.models.ITicket;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.dto.PaymentDTO;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;
import com.dornedor.tatkalnowagents.utils.BookingStatus;

import java.util.List;

public class TicketHistoryVH extends RecyclerView.ViewHolder {
    /**
     * Applies the given visibility constant to each view it is handed; the index argument is
     * ignored.
     */
    private static final Setter<View, Integer> VISIBILITY = new Setter<View, Integer>() {
        @Override
        public void set(View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };
    @BindView(R.id.rootview)
    CardView rootview;
    @BindView(R.id.imgCategory)
    ImageView imgCategory;
    @BindView(R.id.imgType)
    ImageView imgType;
    @BindView(R.id.txtSourceDestination)
    TextView txtSourceDestination;
    @BindView(R.id.txtPassengerCount)
    TextView txtPassengerCount;
    @BindView(R.id.txtDate)
    TextView txtDate;
    @BindView(R.id.txtStatus)
    TextView txtStatus;
    @BindView(R.id.btnRefund)
    TextView btnRefund;
    /**
     * Includes btnRefund, so load hides it with the rest and must set its visibility again
     * afterwards.
     */
    @BindViews({R.id.btnAccept, R.id.btnReject, R.id.btnAddPayment, R.id.btnChat
            , R.id.divider, R.id.txtInfo, R.id.btnFail, R.id.txtWarning
            , R.id.imgNew, R.id.btnBook, R.id.btnRefund, R.id.userInfoLayout
            , R.id.txtClickMore, R.id.btnCancel})
    List<View> hideViews;

    /**
     * May be null; every callback checks it before use.
     */
    private TicketAdapter.AdapterListener listener;
    private BookingStatus status;
    /**
     * Written only by showRefund on a match and read only by the refund click path; when no
     * payment matches, the previous values remain, but the button is then hidden.
     */
    private String payRequestID;
    private Integer amount;

    /**
     * ButterKnife.bind fills the annotated fields and wires btnRefund's click to
     * onBtnRefundClicked.
     */
    public TicketHistoryVH(View itemView, TicketAdapter.AdapterListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public void load(ITicket ticket) {
        txtSourceDestination.setText(ticket.getLocationInfo());
        txtPassengerCount.setText(ticket.getPassengerCount());
        txtDate.setText(ticket.getTravelDate());
        txtStatus.setText(ticket.getStatusText());
        imgType.setImageResource(ticket.getType().getResId());
        imgCategory.setImageResource(ticket.getCategory().getResId());

        // Holders are reused for different tickets, so hiding everything first clears buttons left
        // visible by a previous ticket.
        ViewCollections.set(hideViews, VISIBILITY, View.GONE);
        // txtStatus is not in hideViews; this keeps it visible whatever state the reused view was
        // in.
        ViewCollections.set(txtStatus, VISIBILITY, View.VISIBLE);

        rootview.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.gray_specs));

        // Must run after the bulk hide above; in the reverse order the refund button would always
        // end up hidden.
        btnRefund.setVisibility(showRefund(ticket) ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans twice so a "first" instalment wins over a "second" regardless of list order: for
     * [second/payback, first/payback], both confirmed, the first-instalment payment is chosen. A
     * null or empty list returns false, and status and instalment match case-insensitively.
     */
    private boolean showRefund(ITicket ticket) {
        if (ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO paymentDTO: ticket.getPayments()) {
                if (paymentDTO.getUserConfirmed() &&
                        paymentDTO.getStatus().equalsIgnoreCase("payback") &&
                        paymentDTO.getInstalment().equalsIgnoreCase("first")) {
                    payRequestID = paymentDTO.getPaymentRequestID();
                    amount = paymentDTO.getAmount();
                    return true;
                }
            }
        }

        // Reached only when no confirmed first-instalment payback exists.
        if (ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            for (PaymentDTO paymentDTO: ticket.getPayments()) {
                if (paymentDTO.getUserConfirmed() &&
                        paymentDTO.getStatus().equalsIgnoreCase("payback") &&
                        paymentDTO.getInstalment().equalsIgnoreCase("second")) {
                    payRequestID = paymentDTO.getPaymentRequestID();
                    amount = paymentDTO.getAmount();
                    return true;
                }
            }
        }
        // The stored ID and amount are left unchanged here.
        return false;
    }

    /**
     * The message shows the amount stored by the last matching load.
     */
    @OnClick(R.id.btnRefund)
    public void onBtnRefundClicked(View view) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Refund Payment")
                .setMessage("You verify that you have paid " + amount)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button; the Cancel button, with no listener,
                        // just dismisses the dialog.
                        AgentApi.confirmRefund(view.getContext(), payRequestID, new Callback<BaseResponse>() {
                            @Override
                            public void success(BaseResponse result) {
                                // A null listener makes the outcome silent; confirmRefund leaves
                                // the success flag to its callers.
                                if (listener != null && result.getSuccess()) listener.onSuccess("Refund initiated!");
                                else if (listener != null) listener.onFailure(result.getMessage(), null);
                            }

                            // Transport-level failure is passed on with its message and cause.
                            @Override
                            public void failure(String message, Throwable t) {
                                if (listener != null) listener.onFailure(message, t);
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
