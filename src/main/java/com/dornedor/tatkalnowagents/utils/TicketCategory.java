/*
 * Maps each ticket category to a numeric service id and a drawable, looked up either by
 * case-insensitive name or by service id.
 */
package com.dornedor.tatkalnowagents.utils;

import com.dornedor.tatkalnowagents.R;

import java.util.Locale;

public enum TicketCategory {
    TRAIN(1, R.drawable.train),
    BUS(2, R.drawable.bus),
    FLIGHT(3, R.drawable.flight),
    HOTEL(4, R.drawable.hotel),
    OTHER(5, R.drawable.other);

    private int serviceId;
    private int resId;

    TicketCategory(final int serviceId, final int resId) {
        this.serviceId = serviceId;
        this.resId = resId;
    }

    /**
     * A fixed locale makes "bus" become "BUS" whatever the device language is, and an unknown name
     * makes valueOf throw IllegalArgumentException.
     */
    public static int getResId(final String categoryName) {
        return valueOf(categoryName.toUpperCase(Locale.ENGLISH)).resId;
    }

    public int getResId() {
        return resId;
    }

    public static TicketCategory getCategory(String categoryName) {
        return valueOf(categoryName.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Scans in declaration order, and an id that matches no category (for example 9) falls back to
     * TRAIN.
     */
    public static TicketCategory getCategory(Integer serviceId) {
        for (TicketCategory category : TicketCategory.values()) {
            if (category.serviceId == serviceId) {
                return category;
            }
        }
        return TRAIN;
    }

}
