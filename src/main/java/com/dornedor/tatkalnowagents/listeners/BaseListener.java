/*
 * Contract for a host that takes fragment interactions and shows or hides a progress dialog.
 */
package com.dornedor.tatkalnowagents.listeners;

public interface BaseListener extends OnFragmentInteractionListener {
    void showProgressDialog(boolean mShow);
}
