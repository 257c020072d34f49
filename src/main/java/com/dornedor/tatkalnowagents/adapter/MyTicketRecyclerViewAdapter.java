/*
 * Binds TicketDetails records to ticket cards in one of three modes fixed at construction. History
 * cards show a booked or failed outcome, accepted cards show the customer's name and phone, and
 * pending cards derive a remaining time from a 30-minute window. When blockerTickets is not empty,
 * only those tickets pass clicks to the OnListFragmentInteractionListener, and any other ticket
 * opens a blocking dialog. Each card's buttons route through one MyOnClickListener set per bind,
 * which receives the tapped button's view.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.listeners.MyOnClickListener;
import com.dornedor.tatkalnowagents.listeners.OnListFragmentInteractionListener;
import com.dornedor.tatkalnowagents.models.TicketDetails;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TicketDetails}
 */
public class MyTicketRecyclerViewAdapter extends RecyclerView.Adapter<MyTicketRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's list is what gets shown and counted.
     */
    private final List<TicketDetails> mValues;
    private OnListFragmentInteractionListener listener;
    /**
     * Read both when holders are created and when rows bind; no code here changes them after
     * construction, so one adapter serves one mode.
     */
    private boolean isTicketAccepted, isHistory;
    /**
     * Shares a time base with the ticket's getTimSeconds value in the remaining-time sum. The
     * constructor unboxes a Long, so passing null throws NullPointerException.
     */
    private long serverTime = 0;
    /**
     * Ids of tickets that must be dealt with first; an empty list means nothing is blocked. It is
     * searched with contains, a linear scan on each bind and each click.
     */
    private final List<Long> blockerTickets;

    public MyTicketRecyclerViewAdapter(List<TicketDetails> items, boolean isTicketAccepted,
                                       boolean isHistory,
                                       OnListFragmentInteractionListener listener,
                                       Long serverTime,
                                       List<Long> blockerTickets) {
        mValues = items;
        this.listener = listener;
        this.isTicketAccepted = isTicketAccepted;
        this.isHistory = isHistory;
        this.serverTime = serverTime;
        this.blockerTickets = blockerTickets;
    }

    @NonNull
    @Override
    public MyTicketRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ticket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final TicketDetails eachTicket = mValues.get(position);

        String travelDate = eachTicket.getTravelDate();
        String trainName = eachTicket.getTrainNumber();
        String travelClass = eachTicket.getTravelClass();
        int count = eachTicket.getPassengersCount();
        String fromStation = eachTicket.getFromStation();
        String fromStationCode = eachTicket.getFromStationCode();
        String toStation = eachTicket.getToStation();
        String toStationCode = eachTicket.getToStationCode();

        holder.setItem(eachTicket);
        holder.setTravelDate(travelDate);
        holder.setPassengerNo(count);
        holder.setFromStation(fromStation);
        holder.setFromStationCode(fromStationCode);
        holder.setToStation(toStation);
        holder.setToStationCode(toStationCode);
        holder.setTrainName(trainName);
        holder.setBerth(travelClass);

        if (isHistory) {

            holder.hideButtons();
            // toString is called on the status, so it must not be null. Any text other than
            // "booked", ignoring case, shows the failed layout.
            holder.setStatus(eachTicket.getStatus().toString().equalsIgnoreCase("booked"));

        } else {

            // In pending mode the remaining time is ticket time + 1800000 − serverTime. A ticket
            // time of 1000000 and a server time of 2000000 give 800000, about 13 minutes in
            // milliseconds, and the result turns negative once the window has passed.
            if (isTicketAccepted) {

                holder.setName(eachTicket.getUserName());
                holder.setPhone(eachTicket.getUserPhone());
            } else {

                // Tickets stay blocked for 30 minutes
                showTimer(eachTicket.getTimSeconds() + 1800000L - serverTime, holder, eachTicket);
            }
        }

        // Runs on every bind, so a recycled card drops the attention banner when its new ticket is
        // not a blocker; GONE also frees the banner's space.
        holder.isBlockerTicket(blockerTickets.contains(eachTicket.getTicketIdLong()));

        // A new listener per bind captures this row's ticket. onLongClick is empty, so long
        // presses do nothing.
        holder.setListener(new MyOnClickListener() {
            @Override
            public void onLongClick(View v) {
            }

            @Override
            public void onClick(View v) {
                // With blockers [12, 15], a tap on ticket 15 reaches the fragment listener, while
                // a tap on ticket 20 shows the dialog. With no blockers, every tap goes through.
                if (blockerTickets.isEmpty() || blockerTickets.contains(eachTicket.getTicketIdLong())) {
                    if (null != listener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        listener.onListFragmentInteraction(eachTicket, v);
                    }
                } else {
                    // The dialog only informs: OK dismisses it and the tap is dropped.
                    new AlertDialog.Builder(v.getContext()).setTitle("Dashboard Blocked")
                            .setMessage("Kindly update the ticket status of the red tickets in Pending Tickets to unlock agent dashboard again!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    private void showTimer(Long time, ViewHolder holder, TicketDetails eachItem) {
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * An inner class, so the constructor can read the adapter's isTicketAccepted flag. It holds
     * every view of a card, plus the ticket and click listener from the latest bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtTravelDate, txtPassengerNo, txtPassenger, txtFromStation, txtToStation, txtTrainName, txtBerth, txtFromStationCode, txtToStationCode, txtUserName, txtUserPhone, txtPaymentInfo, txtTimer, txtPnr;
        private TextView btnBooked, btnFailed, btnAccept, btnReject, btnReport, btnChat, btnChatPending;
        private LinearLayout btnContactUser, layoutHeader, layoutAccepted, layoutPending, layoutPassenger, layoutPNR;
        private RecyclerView passengerList;
        private TicketDetails mItem;
        private MyOnClickListener listener;
        private TextView layoutAttention, layoutBooked, layoutFailed;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            layoutAttention = itemView.findViewById(R.id.layoutAttention);
            txtTravelDate = itemView.findViewById(R.id.txtBookingDate);
            txtPassenger = itemView.findViewById(R.id.txtPassenger);
            txtPassengerNo = itemView.findViewById(R.id.txtPassengerNo);
            txtFromStation = itemView.findViewById(R.id.txtFromStation);
            txtFromStationCode = itemView.findViewById(R.id.txtFromStationCode);
            txtToStation = itemView.findViewById(R.id.txtToStation);
            txtToStationCode = itemView.findViewById(R.id.txtToStationCode);
            txtTrainName = itemView.findViewById(R.id.txtTrainName);
            txtBerth = itemView.findViewById(R.id.txtBerth);
            txtPnr = itemView.findViewById(R.id.txtPnr);
            txtTimer = itemView.findViewById(R.id.countdownTimerComponent);
            txtPaymentInfo = itemView.findViewById(R.id.paymentInfo);
            txtUserName = itemView.findViewById(R.id.username);
            txtUserPhone = itemView.findViewById(R.id.userPhone);
            btnBooked = itemView.findViewById(R.id.btnBooked);
            btnFailed = itemView.findViewById(R.id.btnFailed);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            btnReject = itemView.findViewById(R.id.btnReject);
            btnReport = itemView.findViewById(R.id.btnReport);
            btnContactUser = itemView.findViewById(R.id.btnContactUser);
            btnChat = itemView.findViewById(R.id.btnChat);
            btnChatPending = itemView.findViewById(R.id.btnChatPending);
            passengerList = itemView.findViewById(R.id.passengerList);
            layoutAccepted = itemView.findViewById(R.id.layout_accepted);
            layoutPending = itemView.findViewById(R.id.layout_pending);
            layoutPassenger = itemView.findViewById(R.id.ll_passenger_list);
            layoutPNR = itemView.findViewById(R.id.layout_pnr);
            layoutHeader = itemView.findViewById(R.id.ticketHeader);
            layoutBooked = itemView.findViewById(R.id.layoutBooked);
            layoutFailed = itemView.findViewById(R.id.layoutFailed);

            // Chosen once per holder at creation: accepted mode hides the pending block and
            // pending mode hides the accepted block. No bind makes either block visible again.
            if (isTicketAccepted) {

                layoutPending.setVisibility(View.GONE);
            } else {

                layoutAccepted.setVisibility(View.GONE);
            }
            // Selecting the train name lets it scroll if its layout uses marquee ellipsizing.
            txtTrainName.setSelected(true);

            // Each of the eight buttons passes its own view to the listener field. The field is
            // not null-checked, so setListener must have run before any tap.
            btnBooked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnContactUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });

            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });

            btnChatPending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }

        public void setItem(TicketDetails item) {
            this.mItem = item;
        }

        public void setPassengerNo(int count) {
            txtPassengerNo.setText(String.valueOf(count));

            // Counts above 1 use the plural label; 0 and 1 use the singular.
            txtPassenger.setText(count > 1 ? R.string.lbl_passengers : R.string.lbl_passenger);
        }

        public void setFromStation(String fromStation) {
            txtFromStation.setText(fromStation);
        }

        public void setFromStationCode(String fromStationCode) {
            txtFromStationCode.setText(fromStationCode);
        }

        public void setToStation(String toStation) {
            txtToStation.setText(toStation);
        }

        public void setToStationCode(String toStationCode) {
            txtToStationCode.setText(toStationCode);
        }

        public void setTrainName(String trainName) {
            txtTrainName.setText(trainName);
        }

        public void setTravelDate(String travelDate) {
            txtTravelDate.setText(travelDate);
        }

        public void setBerth(String berth) {
            txtBerth.setText(berth);
        }

        public void setName(String name) {
            txtUserName.setText(name);
        }

        public void setPhone(String phone) {
            txtUserPhone.setText(phone);
        }

        public void setListener(MyOnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Used for history cards, which show neither action block, the passenger list nor the
         * timer.
         */
        public void hideButtons() {
            layoutPending.setVisibility(View.GONE);
            layoutAccepted.setVisibility(View.GONE);
            layoutPassenger.setVisibility(View.GONE);
            txtTimer.setVisibility(View.GONE);
        }

        /**
         * Shows the booked or the failed layout and hides the other, so a recycled history row
         * shows only its own.
         */
        public void setStatus(boolean booked) {

            if (booked) {
                layoutBooked.setVisibility(View.VISIBLE);
                layoutPNR.setVisibility(View.VISIBLE);
                layoutFailed.setVisibility(View.GONE);
                // mItem must be the current ticket, which onBindViewHolder ensures by calling
                // setItem before setStatus.
                txtPnr.setText(mItem.getPnr());
            } else {
                layoutFailed.setVisibility(View.VISIBLE);
                layoutBooked.setVisibility(View.GONE);
                layoutPNR.setVisibility(View.GONE);
            }
        }

        public void setTimer(String text) {
            txtTimer.setText(text);
        }

        public void isBlockerTicket(boolean isBlocker) {
            layoutAttention.setVisibility(isBlocker ? View.VISIBLE : View.GONE);
        }
    }
}
