/*
 * Request body that is filled entirely from SecurePreferences when it is built, so the agent's
 * saved profile, bank and location settings can be posted in one object. The BaseRequest
 * constructor runs first and sets idToken. After that, each field is read from its own preference
 * key, with "" as the default. The three lists are stored as single ";;"-joined strings and split
 * back here.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AgentProfileUpdate extends BaseRequest {
    //languages, paymentModes, servicesOffered
    @SerializedName("languages")
    @Expose
    private List<String> languages = null;
    @SerializedName("paymentModes")
    @Expose
    private List<String> paymentModes = null;
    @SerializedName("servicesOffered")
    @Expose
    private List<String> servicesOffered = null;
    @SerializedName("agentLocation")
    @Expose
    private String agentLocation;
    @SerializedName("agentContact")
    @Expose
    private String agentContact;
    @SerializedName("paytmNumber")
    @Expose
    private String paytmNumber;
    @SerializedName("upiAddress")
    @Expose
    private String upiAddress;
    @SerializedName("accountHolderName")
    @Expose
    private String accountHolderName;
    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("ifscCode")
    @Expose
    private String ifscCode;
    @SerializedName("accountType")
    @Expose
    private String accountType;
    @SerializedName("long")
    @Expose
    private String _long;
    @SerializedName("lat")
    @Expose
    private String _lat;

    public AgentProfileUpdate() {

        // Values are read once, at construction, so preferences saved later need a new instance.
        agentLocation = SecurePreferences.getInstance().getString("agent_booking_location", "");
        agentContact = SecurePreferences.getInstance().getString("agent_booking_number", "");
        paytmNumber = SecurePreferences.getInstance().getString("agent_account_paytm", "");
        upiAddress = SecurePreferences.getInstance().getString("agent_account_upi", "");
        accountHolderName = SecurePreferences.getInstance().getString("agent_account_name", "");
        accountNumber = SecurePreferences.getInstance().getString("agent_account_number", "");
        ifscCode = SecurePreferences.getInstance().getString("agent_account_code", "");
        // The stored type is lower-cased with the device locale and "Account" is appended, so
        // "Savings" becomes "savingsAccount" and an empty value becomes "Account".
        accountType = SecurePreferences.getInstance().getString("agent_account_type", "").toLowerCase(Locale.getDefault()) + "Account";

        // "Hindi;;English" becomes ["Hindi", "English"]. An empty preference gives a one-element
        // list holding "", not an empty list, because that is how String.split treats an empty
        // string.
        languages = Arrays.asList(SecurePreferences.getInstance().getString("agent_languages", "").split(";;"));
        paymentModes = Arrays.asList(SecurePreferences.getInstance().getString("agent_account_others", "").split(";;"));
        servicesOffered = Arrays.asList(SecurePreferences.getInstance().getString("agent_account_services", "").split(";;"));

        _lat = SecurePreferences.getInstance().getString("agent_location_lat", "");
        _long = SecurePreferences.getInstance().getString("agent_location_long", "");
    }
}
