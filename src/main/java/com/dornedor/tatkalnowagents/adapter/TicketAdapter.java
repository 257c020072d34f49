/*
 * Flattens ticket lists into one list that mixes String labels with ticket rows, for a
 * RecyclerView with three row kinds. One constructor builds the free page; the other builds
 * premium rows followed by active rows. addHistory appends a history label and rows. Each row's
 * kind comes from whether its item is a String and from its index against historyStartCount, and
 * ticket rows also learn whether they come before newTicketEndCount.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.viewholder.TicketHistoryVH;
import com.dornedor.tatkalnowagents.adapter.viewholder.TicketLabelVH;
import com.dornedor.tatkalnowagents.adapter.viewholder.TicketVH;
import com.dornedor.tatkalnowagents.models.ITicket;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any type not matched in onCreateViewHolder, TITLE included, gets a label holder.
     */
    private final int TITLE = 1;
    private final int ACTIVE_NEW_TICKET = 2;
    private final int HISTORY_TICKET = 3;
    private Activity activity;
    /**
     * Holds Strings for labels and ITicket rows for tickets; bind casts each item by the type
     * chosen for its position.
     */
    private List<Object> allTickets;
    /**
     * One past the last "new" ticket. It stays 0 when that section is empty, so then no row counts
     * as new.
     */
    private int newTicketEndCount;
    private boolean hasHistory;
    /**
     * Index of the history label once one is added; until then it equals the list size, so no row
     * index exceeds it.
     */
    private int historyStartCount;
    private FragmentManager fragmentManager;
    private AdapterListener listener;
    private boolean isFree;

    public TicketAdapter(List<TicketDTO> free, FragmentManager fragmentManager
            , AdapterListener listener, Activity activity) {
        this.activity = activity;

        allTickets = new ArrayList<>();
        // free must be non-null; an empty list adds no label.
        if (!free.isEmpty()) {
            allTickets.add("New Free Ticket");
            allTickets.addAll(free);
            // Example: two free tickets give ["New Free Ticket", t1, t2] and an end count of 3.
            newTicketEndCount = allTickets.size();
        }

        hasHistory = false;
        historyStartCount = allTickets.size();
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        isFree = true;
    }

    public TicketAdapter(List<TicketDTO> active, List<TicketDTO> premium
            , FragmentManager fragmentManager, AdapterListener listener, Activity activity) {

        this.activity = activity;

        allTickets = new ArrayList<>();
        newTicketEndCount = 0;
        // Example: two premium and one active give [label, p1, p2, label, a1]; the end count is 3
        // and historyStartCount is 5. So p1 and p2 load as new, and a1 does not.
        if (!premium.isEmpty()) {
            allTickets.add("New Premium Ticket");
            allTickets.addAll(premium);
            newTicketEndCount = allTickets.size();
        }

        if (!active.isEmpty()) {
            allTickets.add("Active Ticket");
            allTickets.addAll(active);
        }

        hasHistory = false;
        historyStartCount = allTickets.size();
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        isFree = false;
    }

    /**
     * History rows are appended, after a label on the first page only; the adapter is not notified
     * here, so the caller must do it.
     */
    public void addHistory(List<TicketDTO> history) {
        if (history != null) {
            // The label goes in only on the first non-null call, even for an empty list; later
            // calls add rows with no second label.
            if (!hasHistory) {
                historyStartCount = allTickets.size();
                allTickets.add("Ticket History");
            }
            hasHistory = true;
            allTickets.addAll(history);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // New and history tickets share one layout and differ only in their holder.
        if (viewType == ACTIVE_NEW_TICKET) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_ticket_new, parent, false);
            return new TicketVH(view, isFree, fragmentManager, listener, activity);
        } else if (viewType == HISTORY_TICKET) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_ticket_new, parent, false);
            return new TicketHistoryVH(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_ticket_label, parent, false);
            return new TicketLabelVH(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The flag is true only for rows before newTicketEndCount.
        if (holder instanceof TicketVH) {
            ((TicketVH) holder).load((ITicket) allTickets.get(position), position < newTicketEndCount);
        } else if (holder instanceof TicketHistoryVH) {
            ((TicketHistoryVH) holder).load((ITicket) allTickets.get(position));
        } else if (holder instanceof TicketLabelVH) {
            ((TicketLabelVH) holder).setText((String) allTickets.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Labels are checked first, so a label after historyStartCount still renders as a label.
        if (allTickets.get(position) instanceof String) {
            return TITLE;
        } else {
            // Strictly greater, because historyStartCount is the label's own index. With the
            // example above plus two history rows, the label sits at 5 and rows 6 and 7 are
            // history.
            if (position > historyStartCount) {
                return HISTORY_TICKET;
            } else {
                return ACTIVE_NEW_TICKET;
            }
        }
    }

    @Override
    public int getItemCount() {
        return allTickets.size();
    }

    /**
     * Passed to the ticket holders, which decide when each callback fires.
     */
    public interface AdapterListener {
        void showProgress();

        void hideProgress();

        void onFailure(String action, Throwable error);

        void onSuccess(String action);

        void refresh();
    }
}
