/*
 * Lists languages given as "name - code" strings and lets the user toggle each one, keeping the
 * chosen codes in a selection list. Both lists are copied in the constructor, so toggles never
 * touch the caller's lists; getSelectedItems returns the adapter's own live list. A row click
 * first flips the check mark in the view holder. It then runs the per-row listener set in
 * onBindViewHolder, which adds or removes that row's code.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageVH> {

    private List<String> items;
    private List<String> selectedItems;

    public LanguageAdapter(List<String> data, List<String> selected) {
        items = new ArrayList<>(data);
        selectedItems = new ArrayList<>(selected);
    }

    @NonNull
    @Override
    public LanguageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.component_language_listing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageVH holder, int position) {
        // Items are formatted as "name - code"
        String rawItem = items.get(position);
        // "English - en" gives the name "English" and the code "en". A string without a hyphen
        // throws ArrayIndexOutOfBoundsException on [1], and a hyphen inside the name shifts the
        // split.
        final String item = rawItem.split("-")[0].trim();
        final String code = rawItem.split("-")[1].trim();
        holder.load(item, selectedItems.contains(code));
        // The listener is replaced on every bind, so a recycled holder toggles the code of the row
        // it now shows.
        holder.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(code))
                    selectedItems.remove(code);
                else
                    selectedItems.add(code);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<String> getSelectedItems() {
        return selectedItems;
    }

    public class LanguageVH extends RecyclerView.ViewHolder {

        private final TextView language;
        private final ImageView checked;
        private View.OnClickListener listener;

        public LanguageVH(@NonNull View itemView) {
            super(itemView);
            language = itemView.findViewById(R.id.txtLanguage);
            checked = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown also requires every ancestor to be visible. This flip mirrors the
                    // add or remove that the listener then makes on selectedItems.
                    checked.setVisibility(checked.isShown() ? View.INVISIBLE : View.VISIBLE);
                    if (listener != null)
                        listener.onClick(v);
                }
            });
        }

        public void load(String data, boolean isChecked) {
            language.setText(data);
            checked.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

    }
}
