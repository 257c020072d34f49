/*
 * RecyclerView adapter that shows each string of the given list as one chip and passes the tapped
 * string to the listener.
 */
package com.fenneria.pusherchatsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenneria.pusherchatsdk.R;

import java.util.List;

/**
 * Quick responses, one tappable chip each.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionVH> {
    /**
     * Held by reference, so changes to the list show only after the caller notifies the adapter.
     */
    private final List<String> suggestions;
    private final SuggestionListener listener;

    public SuggestionAdapter(List<String> suggestions, SuggestionListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SuggestionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the item layout's root to be a TextView, since the holder keeps that
        // view as its text.
        return new SuggestionVH((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pusher_suggestion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionVH holder, int position) {
        final String suggestion = suggestions.get(position);
        holder.text.setText(suggestion);
        // A new listener is set on every bind, so a recycled chip reports the text it shows now,
        // not an earlier one.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor must be given a non-null
                // listener.
                listener.onClick(suggestion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class SuggestionVH extends RecyclerView.ViewHolder {
        final TextView text;

        SuggestionVH(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }

    public interface SuggestionListener {
        void onClick(String suggestion);
    }
}
