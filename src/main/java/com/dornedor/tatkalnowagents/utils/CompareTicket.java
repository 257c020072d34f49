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

        // A missing time sorts before any time, so the order stays total.
        return iTicket.getLastUpdateTS() != null ? 1 : (t1.getLastUpdateTS() != null ? -1 : 0);
    }
}
