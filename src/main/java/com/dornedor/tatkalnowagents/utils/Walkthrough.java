/*
 * Lists the walkthrough pages, each pairing a drawable with a two-language caption, and getNext
 * steps through them in a fixed order.
 */
package com.dornedor.tatkalnowagents.utils;

import com.dornedor.tatkalnowagents.R;

public enum Walkthrough {
    A(R.drawable.agent_bano, "Make bookings for customers daily and make money | कस्टमर के लिए बुकिंग करे और पैसे कमाए"),
    B(R.drawable.agent_info, "In your language | आपकी भाषा में"),
    C(R.drawable.dashboard, "Customer requests in your app | कस्टमर अनुरोध आपके अप्प में"),
    D(R.drawable.accepted_tickets, "Instant chat with customer and payment | कस्टमर से ऑनलाइन पेमेंट क्षणों में"),
    E(R.drawable.chat, "Instant chat with customer and payment | कस्टमर से ऑनलाइन पेमेंट क्षणों में"),
    F(R.drawable.calendar, "Book and earn whenever you are free | बुकिंग और कमाई जब भी आपके पास वक्त हो");

    private int resId;
    private String description;

    Walkthrough(int resId, String description) {
        this.resId = resId;
        this.description = description;

    }

    public int getResId() {
        return resId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * null yields A, then A through E each yield the next letter, and F yields null to mark the
     * end. For example, getNext(null) is A and getNext(F) is null. The order comes from these
     * branches, not from declaration order.
     */
    public static Walkthrough getNext(Walkthrough current) {
        if (current == null) {
            return Walkthrough.A;
        } else if (current == Walkthrough.A) {
            return Walkthrough.B;
        } else if (current == Walkthrough.B) {
            return Walkthrough.C;
        } else if (current == Walkthrough.C) {
            return Walkthrough.D;
        } else if (current == Walkthrough.D) {
            return Walkthrough.E;
        } else if (current == Walkthrough.E) {
            return Walkthrough.F;
        }
        return null;
    }

}
