/*
 * Replaces the calendar's default day grid with CaldroidSampleCustomAdapter, built for each month
 * and year with the fragment's calendar data and extra data.
 */
package com.dornedor.tatkalnowagents.fragment;

import com.dornedor.tatkalnowagents.adapter.CaldroidSampleCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CaldroidSampleCustomFragment extends CaldroidFragment {
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidSampleCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
