/*
 * Shows an agent's tickets in one list, in one of two modes chosen by the factory used. The
 * two-list factory turns on history mode: new and active tickets go to a two-list adapter, and
 * past service requests are fetched from AgentApi one page at a time and added to that adapter as
 * the agent scrolls to the end. The one-list factory shows only the given new tickets and fetches
 * nothing. Ticket lists travel as Gson JSON in the arguments and are parsed back in onCreate. The
 * host must implement TicketAdapter.AdapterListener, which is handed to the adapter.
 */
package com.dornedor.tatkalnowagents.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.TicketAdapter;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;
import com.dornedor.tatkalnowagents.network.response.ServiceHistoryResponse;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TicketFragment extends Fragment {

    /**
     * Argument keys: NEW and ACTIVE hold JSON arrays of TicketDTO, and SHOW_HISTORY picks the
     * mode.
     */
    public static final String NEW = "new", ACTIVE = "active", SHOW_HISTORY = "show_history";

    @BindView(R.id.emptyList) TextView emptyList;
    @BindView(R.id.list) RecyclerView list;
    Unbinder unbinder;

    @BindView(R.id.txtInfo)
    TextView txtInfo;

    private TicketAdapter adapter;
    private TicketAdapter.AdapterListener mListener;
    /**
     * Parsed from the arguments in onCreate; a null parse is replaced by an empty list there.
     */
    private List<TicketDTO> newTicket, activeTicket;
    private Boolean showHistory;
    private Activity mActivity;
    /**
     * Zero-based index of the next history page to request; it is advanced when a page arrives.
     */
    private int page;
    /**
     * Set before a scroll-triggered request and cleared when a page arrives, so repeated scroll
     * events don't send the same request twice.
     */
    private boolean flag_loading;
    /**
     * Whether the server reported another page; false until the first response, so scrolling
     * requests nothing before the first page is in.
     */
    private boolean hasMore;

    public TicketFragment() {}

    /**
     * History mode: both lists are serialized to JSON so they can sit as plain strings in the
     * arguments bundle.
     */
    public static TicketFragment newInstance(List<TicketDTO> newTickets, List<TicketDTO> activeTickets) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putString(NEW, new Gson().toJson(newTickets));
        args.putString(ACTIVE, new Gson().toJson(activeTickets));
        args.putBoolean(SHOW_HISTORY, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Regular mode writes no ACTIVE key, so onCreate reads the empty default and ends with an
     * empty active list.
     */
    public static TicketFragment newInstance(List<TicketDTO> newTickets) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putString(NEW, new Gson().toJson(newTickets));
        args.putBoolean(SHOW_HISTORY, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // TypeToken keeps the generic List<TicketDTO> type, which erasure would otherwise
            // lose, so Gson builds TicketDTO elements.
            Type type = new TypeToken<List<TicketDTO>>() {}.getType();
            newTicket = new Gson().fromJson(getArguments().getString(NEW, ""), type);
            activeTicket = new Gson().fromJson(getArguments().getString(ACTIVE, ""), type);
            showHistory = getArguments().getBoolean(SHOW_HISTORY, false);

            // Gson gives null for an empty string or JSON null; the empty lists let isEmpty and
            // the adapters work on them.
            if (newTicket == null) newTicket = new ArrayList<>();
            if (activeTicket == null) activeTicket = new ArrayList<>();

            page = 0;
            hasMore = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list, container, false);
        // Fills emptyList, list and txtInfo from the inflated view; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The info text also goes under the empty-list message, after a dashed separator line.
        if (!showHistory) {
            adapter = new TicketAdapter(newTicket, getChildFragmentManager(), mListener, mActivity);
            txtInfo.setText(R.string.info_regular);
            emptyList.setText(String.format(Locale.ENGLISH,"%s\n----\n%s",
                    getString(R.string.empty_list), getString(R.string.info_regular)));

        } else {
            adapter = new TicketAdapter(activeTicket, newTicket, getChildFragmentManager(), mListener, mActivity);
            txtInfo.setText(R.string.info_premium);
            emptyList.setText(String.format(Locale.ENGLISH,"%s\n----\n%s",
                    getString(R.string.empty_list), getString(R.string.info_premium)));

        }
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.notifyDataSetChanged();

        // The empty view covers both lists: with 0 new and 3 active tickets, the list is shown.
        if (isEmpty(activeTicket) && isEmpty(newTicket)) showEmpty(true);
        else showEmpty(false);

        if (showHistory) {
            // The first page is fetched at once without setting flag_loading; hasMore is still
            // false, so the scroll listener stays idle until this answer arrives.
            nextPage();
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Also called after a layout that changes the visible rows, so a short page asks
                // for the next one at once.
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                    int totalItemCount = manager.getItemCount();
                    // Fires once the last item is visible, with a non-zero total so an empty list
                    // never triggers it.
                    if ((manager.findLastVisibleItemPosition() + 1 == totalItemCount)
                            && totalItemCount != 0) {
                        // After page 0 arrives with isMore true, page is 1 and hasMore is true, so
                        // reaching the end sets the flag and asks for page 1. A second scroll
                        // event before that answer finds the flag set and does nothing.
                        if (!flag_loading && hasMore) {
                            flag_loading = true;
                            nextPage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Exactly one of the empty message and the list is visible.
     */
    private void showEmpty(boolean flag) {
        emptyList.setVisibility(flag ? View.VISIBLE : View.GONE);
        list.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    private void nextPage() {
        // Requests the page held in page; on success the counter moves on, so the next call asks
        // for the following page.
        AgentApi.getServiceRequestsHistory(getContext(), page, new Callback<ServiceHistoryResponse>() {
            @Override
            public void success(ServiceHistoryResponse response) {
                // A refresh may have replaced this page while the request was out.
                if (getView() == null) return;
                flag_loading = false;
                hasMore = response.isMore();
                page++;

                // An empty page still advances page and updates hasMore, but leaves the adapter
                // and the empty view as they were.
                if (!isEmpty(response.getTickets())) {
                    adapter.addHistory(response.getTickets());
                    adapter.notifyDataSetChanged();
                    showEmpty(false);
                }
            }

            @Override
            public void failure(String message, Throwable throwable) {
                // On failure, page and hasMore keep their values.
                HelperClass.safeToast(getContext(), message);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails unless the host implements AdapterListener. mActivity is set only when
        // that host is also an Activity, and both are passed to the adapter in onViewCreated.
        if (context instanceof TicketAdapter.AdapterListener) {
            mListener = (TicketAdapter.AdapterListener) context;
            if (context instanceof Activity) {
                mActivity = (Activity) context;
            }

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AdapterListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detach.
        mListener = null;
        mActivity = null;
    }

    /**
     * Null counts as empty.
     */
    private boolean isEmpty(List<TicketDTO> tickets) {
        return (tickets == null || tickets.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the network callback checks getView() before touching them.
        unbinder.unbind();
    }
}
