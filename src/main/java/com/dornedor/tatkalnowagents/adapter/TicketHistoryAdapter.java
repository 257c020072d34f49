/*
 * Shows tickets as history rows, kept in the order CompareTicket defines. The list is sorted at
 * construction and again after each replacement. Rows are bound by TicketHistoryVH holders that
 * get no listener.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.viewholder.TicketHistoryVH;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;
import com.dornedor.tatkalnowagents.utils.CompareTicket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryVH> {

    private List<TicketDTO> tickets;

    /**
     * Starts with its own empty list, so updateActiveTicket can clear and refill it.
     */
    public TicketHistoryAdapter(Context context) {
        tickets = new ArrayList<>();
    }

    /**
     * The given list is kept and sorted in place, so the caller's list is reordered, and later
     * updates clear and refill that same list.
     */
    public TicketHistoryAdapter(List<TicketDTO> tickets) {
        this.tickets = tickets;
        sort();
    }

    /**
     * Replaces every ticket, not only active ones, and re-sorts. It does not notify, so the caller
     * must.
     */
    public void updateActiveTicket(List<TicketDTO> tickets) {
        this.tickets.clear();
        this.tickets.addAll(tickets);
        sort();
    }

    private void sort() {
        // Collections.sort is stable, so tickets that CompareTicket ranks equal keep their
        // previous order.
        Collections.sort(tickets, new CompareTicket());
    }

    @Override
    public TicketHistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_ticket_new, parent, false);
        // No listener is passed, so these rows have no callbacks.
        return new TicketHistoryVH(view, null);
    }

    @Override
    public void onBindViewHolder(TicketHistoryVH holder, int position) {
        holder.load(tickets.get(position));
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}
