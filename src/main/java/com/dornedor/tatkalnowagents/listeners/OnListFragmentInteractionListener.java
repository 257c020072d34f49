/*
 * Contract by which a list fragment reports the TicketDetails item chosen and the view it came
 * from.
 */
package com.dornedor.tatkalnowagents.listeners;

import android.view.View;

import com.dornedor.tatkalnowagents.models.TicketDetails;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(TicketDetails item, View v);
}
