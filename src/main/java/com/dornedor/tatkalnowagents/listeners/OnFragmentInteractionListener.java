/*
 * Contract by which a fragment passes a Bundle of data plus an int flag to its host.
 */
package com.dornedor.tatkalnowagents.listeners;

import android.os.Bundle;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Bundle data, int flag);
}
