/*
 * Holds a single text view used as a label row, such as a date header.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornedor.tatkalnowagents.R;

public class TicketLabelVH extends RecyclerView.ViewHolder {
    @BindView(R.id.txtLabel)
    TextView txtLabel;

    public TicketLabelVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Replaces the label text; the value is shown as given.
     */
    public void setText(String date) {
        txtLabel.setText(date);
    }
}
