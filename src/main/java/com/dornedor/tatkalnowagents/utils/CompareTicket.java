package com.dornedor.tatkalnowagents.utils;

import com.dornedor.tatkalnowagents.models.ITicket;

import java.util.Comparator;

/**
 * Orders tickets by last update time, oldest first.
 */
public class CompareTicket implements Comparator<ITicket> {

    @Override
    public int compare(ITicket iTicket, ITicket t1) {
        if (iTicket.getLastUpdateTS()!=null && t1.getLastUpdateTS()!=null){
            return iTicket.getLastUpdateTS().compareTo(t1.getLastUpdateTS());
        }

        // A null on either side counts as equal, so the ordering is partial and the sort is not
        // total.
        return 0;
    }
}
