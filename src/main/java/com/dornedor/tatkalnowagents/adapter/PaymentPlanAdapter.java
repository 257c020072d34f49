/*
 * Lists subscription plans as clickable cards. Plans are appended through add. Each row holder
 * gets its views through Butter Knife and fills them from one plan. A tap on a card reports that
 * plan's title and link to the listener given at construction.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.network.dto.SubscriptionPlanDTO;

import java.util.ArrayList;
import java.util.List;

public class PaymentPlanAdapter extends RecyclerView.Adapter<PaymentPlanAdapter.PlanVH> {

    private final IPlanListener listener;
    /**
     * Starts empty and only grows, because add appends and nothing here removes rows.
     */
    List<SubscriptionPlanDTO> items;

    public PaymentPlanAdapter(IPlanListener planListener) {
        listener = planListener;
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored. Lists are appended, not swapped in, so calling twice with the same
     * three plans shows six rows.
     */
    public void add(List<SubscriptionPlanDTO> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public PlanVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_payment_card, parent, false);
        return new PlanVH(view);
    }

    @Override
    public void onBindViewHolder(PlanVH holder, int position) {
        holder.load(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so it holds no reference to the adapter. The fields are non-final and
     * package-visible because the binder assigns them and later sets them back to null.
     */
    static class PlanVH extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.validity)
        TextView validity;

        PlanVH(View itemView) {
            super(itemView);
            // Must run before load, or every view field is still null.
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("deprecation")
        public void load(final SubscriptionPlanDTO item, final IPlanListener listener) {

            title.setText(item.getTitle());
            // From API 24 (N) the overload that takes flags is used; older devices fall back to
            // the deprecated one, hence the suppression above.
            info.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(item.getInfo(), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(item.getInfo()));
            price.setText(item.getPrice());
            validity.setText(item.getValidity());

            // Replaced on each bind, so the captured item is always the plan now shown in this
            // row.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, taps do nothing.
                    if (listener != null) {
                        listener.planSelected(item.getTitle(), item.getLink());
                    }
                }
            });
        }
    }

    /**
     * The second argument receives the plan's link.
     */
    public interface IPlanListener {
        void planSelected(String title, String link);
    }
}
