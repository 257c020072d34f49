/*
 * Maps each booking state to a numeric id, a lowercase name and title and message string resources
 * for display. Several states share resources; for example, preassigned and assigned show the same
 * texts. The ids do not follow declaration order (rejected is 11 and comes before success at 6),
 * so use getId rather than ordinal().
 */
package com.dornedor.tatkalnowagents.utils;

import com.dornedor.tatkalnowagents.R;

public enum BookingStatus {
    pending (1, "pending", R.string.status_prebooking_pending, R.string.status_prebooking_pending_msg),
    preassigned(2, "preassigned", R.string.status_checking_agents, R.string.status_checking_agents_msg),
    assigned(3, "assigned", R.string.status_checking_agents, R.string.status_checking_agents_msg),
    accepted(4, "accepted", R.string.status_ticket_booking, R.string.status_ticket_booking_msg),
    rejected(11, "rejected", R.string.status_payment_done, R.string.status_payment_done_msg),
    success(6, "success", R.string.status_ticket_success, R.string.status_payment_done_msg),
    failed(7, "failed", R.string.status_ticket_failed, R.string.status_ticket_failed_msg),
    done(8, "done", R.string.status_payment_done, R.string.status_payment_done_msg),
    cancelled(9, "cancelled", R.string.status_ticket_cancelled, R.string.status_ticket_cancelled),
    discarded(10, "discarded", R.string.status_ticket_cancelled, R.string.status_ticket_discarded_msg);

    private String mStatus;
    private int id;
    private int titleResId;
    private int msgResId;

    /**
     * Each constant fixes its id, name and resource pair here; the values are only read through
     * the getters.
     */
    BookingStatus(int id, String mStatus, int titleResId, int msgResId) {
        this.id = id;
        this.mStatus = mStatus;
        this.titleResId = titleResId;
        this.msgResId = msgResId;
    }

    @Override
    public String toString() {
        // Returns the lowercase name, such as "pending", so string concatenation and
        // String.valueOf give that name rather than the constant's declared name.
        return mStatus;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMsgResId() {
        return msgResId;
    }

    public int getId() {
        return id;
    }
}
