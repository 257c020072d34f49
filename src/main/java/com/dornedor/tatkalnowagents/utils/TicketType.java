/*
 * Maps the FREE, GENUINE and PREMIUM ticket types to background drawables, looked up by
 * case-insensitive name.
 */
package com.dornedor.tatkalnowagents.utils;

import com.dornedor.tatkalnowagents.R;

import java.util.Locale;

public enum TicketType {
    FREE(R.drawable.free_bg),
    GENUINE(R.drawable.genuine_bg),
    PREMIUM(R.drawable.premium_bg);

    private int resId;

    TicketType(int resId) {
        this.resId = resId;
    }

    /**
     * A fixed locale turns "premium" into "PREMIUM" in any device language, and an unknown name
     * throws IllegalArgumentException.
     */
    public static int getResId(final String categoryName) {
        return valueOf(categoryName.toUpperCase(Locale.ENGLISH)).resId;
    }

    public int getResId() {
        return resId;
    }

    public static TicketType getCategory(String categoryName) {
        return valueOf(categoryName.toUpperCase(Locale.ENGLISH));
    }
}
