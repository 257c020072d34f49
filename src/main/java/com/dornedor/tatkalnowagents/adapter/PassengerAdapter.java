/*
 * Shows a list of passengers in a RecyclerView. Each row gives a name and a summary line, plus a
 * button that opens a dialog with every field of that passenger. The list is kept as the caller
 * passed it. This adapter never notifies itself of changes, so the caller must do that after
 * editing the list. Each bind puts a new click listener on the recycled row, tied to the passenger
 * at that position.
 */
package com.dornedor.tatkalnowagents.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.Passenger;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so any edit the caller makes shows up only once the caller
     * notifies the adapter.
     */
    private final List<Passenger> mValues;

    public PassengerAdapter(List<Passenger> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_passenger_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listener below captures this passenger. Rebinding the holder to
        // another position replaces the listener, so a recycled row never opens the wrong
        // passenger.
        final Passenger passenger = mValues.get(position);
        holder.passengerName.setText(passenger.getPassengerName());
        holder.passengerDetails.setText(passenger.getPassengerDetails());
        holder.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new view tree is inflated on every click, so each dialog gets its own views,
                // with no parent because the dialog gives its own window. Each flag string must be
                // non-null, and its box is ticked when it equals "on" in any case: "ON" ticks,
                // "yes" does not.
                final View dialogBox = View.inflate(v.getContext(),
                        R.layout.dialog_passenger_more_info, null);

                // create() is used rather than show() so the OK handler below can refer to this
                // dialog before it is shown.
                final AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .setView(dialogBox)
                        .create();

                ((TextView)dialogBox.findViewById(R.id.txtPassengerName)).setText(passenger.pName);
                ((TextView)dialogBox.findViewById(R.id.txtPassengerAge)).setText(passenger.pAge);
                ((TextView)dialogBox.findViewById(R.id.txtPassengerFood)).setText(passenger.pFood);
                ((TextView)dialogBox.findViewById(R.id.txtPassengerGender))
                        .setText(HelperClass.getGender(passenger.pGender));
                ((TextView)dialogBox.findViewById(R.id.txtPassengerBerth))
                        .setText(HelperClass.getBerth(passenger.pBerth));
                ((AppCompatCheckBox)dialogBox.findViewById(R.id.cbSenior))
                        .setChecked(passenger.pIsSenior.equalsIgnoreCase("on"));
                ((AppCompatCheckBox)dialogBox.findViewById(R.id.cbBedRoll))
                        .setChecked(passenger.pBedRoll.equalsIgnoreCase("on"));
                ((AppCompatCheckBox)dialogBox.findViewById(R.id.cbOptBerth))
                        .setChecked(passenger.pOptBerth.equalsIgnoreCase("on"));

                // OK only closes the dialog; the passenger is left unchanged.
                dialogBox.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's views so each bind avoids searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView btnMoreInfo;
        public final TextView passengerName;
        public final TextView passengerDetails;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The ids must exist in the row layout, or these fields are null and binding fails.
            btnMoreInfo = view.findViewById(R.id.btnMoreInfo);
            passengerName = view.findViewById(R.id.passengerName);
            passengerDetails = view.findViewById(R.id.passengerDetails);
        }
    }
}
