/*
 * Gson model of one passenger. All fields are public strings exactly as the JSON sends them. The
 * two formatters build the short name line and the detail line shown for the passenger.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Passenger {
    @SerializedName("pName")
    @Expose
    public String pName;
    @SerializedName("pGender")
    @Expose
    public String pGender;
    @SerializedName("pAge")
    @Expose
    public String pAge;
    @SerializedName("pBerth")
    @Expose
    public String pBerth;
    @SerializedName("pFood")
    @Expose
    public String pFood;
    @SerializedName("pIsSenior")
    @Expose
    public String pIsSenior;
    @SerializedName("pOptBerth")
    @Expose
    public String pOptBerth;
    @SerializedName("pBedRoll")
    @Expose
    public String pBedRoll;

    public String getpBedRoll() {
        return pBedRoll;
    }

    public String getpAge() {
        return pAge;
    }

    public String getpName() {
        return pName;
    }

    public String getpIsSenior() {
        return pIsSenior;
    }

    public String getpFood() {
        return pFood;
    }

    public String getpGender() {
        return pGender;
    }

    public String getpBerth() {
        return pBerth;
    }

    public String getpOptBerth() {
        return pOptBerth;
    }

    public String getPassengerDetails() {
        // The food choice always comes first. Each following part is added with "/ ".
        StringBuilder passenger = new StringBuilder().append(pFood);
        // pBerth, pIsSenior, pOptBerth and pBedRoll must all be non-null for this method to work.
        // Only a blank berth is skipped.
        if (!pBerth.trim().isEmpty()) {
            passenger.append("/ ").append(pBerth);
        }
        // Flags match "on" in any letter case. With food "Veg", berth "LB" and only senior on, the
        // result is "Veg/ LB/ Senior".
        if (pIsSenior.equalsIgnoreCase("on")) {
            passenger.append("/ Senior");
        }
        if (pOptBerth.equalsIgnoreCase("on")) {
            passenger.append("/ Opt-Berth");
        }
        if (pBedRoll.equalsIgnoreCase("on")) {
            passenger.append("/ Bed-Roll");
        }
        return passenger.toString();
    }

    public String getPassengerName() {
        // Age and gender are joined by a slash after the name, as in "<name> 34/F".
        return String.format(Locale.ENGLISH, "%s %s/%s", pName, pAge, pGender);
    }
}
