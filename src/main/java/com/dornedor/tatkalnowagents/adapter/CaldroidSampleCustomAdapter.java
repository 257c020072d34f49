/*
 * Draws each cell of a Caldroid month grid with a date label and two slot markers, whose
 * visibility comes from the extraData map passed to the constructor. For each position, getView
 * reuses or inflates the cell and lets the base class style the date text. It then looks up the
 * cell's date in extraData by its YYYY-MM-DD string and turns each slot on or off from a
 * two-character flag value.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.tatkalnowagents.R;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CellView;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    public CaldroidSampleCustomAdapter(Context context, int month, int year,
                                       Map<String, Object> caldroidData,
                                       Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            cellView = inflater.inflate(R.layout.custom_cell, null);
        }

        CellView tv1 = cellView.findViewById(R.id.tv1);
        View slot10 = cellView.findViewById(R.id.slot10);
        View slot11 = cellView.findViewById(R.id.slot11);

        // Customize for disabled dates and date outside min/max dates
        customizeTextView(position, tv1);

        DateTime dateTime = this.datetimeList.get(position);
        Boolean shouldResetDiabledView = false;

        // Clear the text of dates in previous / next month
        if (dateTime.getMonth() != month) {
            shouldResetDiabledView = true;
            tv1.setText("");
        }

        if (shouldResetDiabledView) {
            slot10.setVisibility(View.INVISIBLE);
            slot11.setVisibility(View.INVISIBLE);
        } else {

            // This key format must match how the caller builds the extraData keys, or no cell
            // finds its flags.
            String dateF = dateTime.format("YYYY-MM-DD");

            // Two flag characters, one per slot: '1' shows the slot
            String slotFlags = (String) extraData.get(dateF);
            // A value of "10" shows slot10 and hides slot11. Null, a value of any other length, or
            // any character other than '1' leaves the matching slot hidden. A value that is not a
            // String throws ClassCastException at the cast above.
            if (slotFlags != null && slotFlags.length() == 2) {
                slot10.setVisibility(slotFlags.charAt(0) == '1' ? View.VISIBLE
                        : View.INVISIBLE);
                slot11.setVisibility(slotFlags.charAt(1) == '1' ? View.VISIBLE
                        : View.INVISIBLE);
            } else {
                slot10.setVisibility(View.INVISIBLE);
                slot11.setVisibility(View.INVISIBLE);
            }

        }

        return cellView;
    }
}
