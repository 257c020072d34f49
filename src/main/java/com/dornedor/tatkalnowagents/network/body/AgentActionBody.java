/*
 * Builds the JSON request body for an agent's action on a ticket request, on top of the userID and
 * appVer that BaseBody adds. Callers use the static factories. Each factory fills only the fields
 * its action needs and passes null for the rest, so with Gson's default settings the unused keys
 * are left out of the JSON.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentActionBody extends BaseBody {

    @Expose
    @SerializedName("requestID")
    private String requestId;
    @Expose
    @SerializedName("pnrNumber")
    private String pnrNumber;
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("request_fare")
    private Integer fare;
    @Expose
    @SerializedName("agent_charges")
    private Integer agentFee;
    @Expose
    @SerializedName("first_instalment")
    private Integer firstInstallment;
    @Expose
    @SerializedName("payRequestID")
    private String payRequestId;

    @Expose
    @SerializedName("reason")
    private Integer reason;


    /**
     * Takes every field in a fixed order, and the factories below are the usual entry points.
     * Argument order matters because several parameters share a type: five are Strings and four
     * are Integers.
     */
    public AgentActionBody(String userId, String requestId, String pnrNumber, String action, Integer fare, Integer agentFee, Integer firstInstallment, String payRequestId, Integer reason) {
        super(userId);
        this.requestId = requestId;
        this.pnrNumber = pnrNumber;
        this.action = action;
        this.fare = fare;
        this.agentFee = agentFee;
        this.firstInstallment = firstInstallment;
        this.payRequestId = payRequestId;
        this.reason = reason;
    }

    public static AgentActionBody acceptTicket(String userId, String requestId) {
        return new AgentActionBody(userId, requestId, null, "accept", null, null, null, null, null);
    }

    /**
     * The reason code is sent under "reason" next to action "reject"; a null reason is passed
     * through unchanged.
     */
    public static AgentActionBody rejectTicket(String userId, String requestId, Integer reason) {
        return new AgentActionBody(userId, requestId, null, "reject", null, null, null, null, reason);
    }

    /**
     * No action string is set, so the body holds only the user, the request id and the app
     * version.
     */
    public static AgentActionBody selfAssign(String userId, String requestId) {
        return new AgentActionBody(userId, requestId, null, null, null, null, null, null, null);
    }

    /**
     * The int amounts are boxed to Integer and sent as request_fare, agent_charges and
     * first_instalment; nothing here checks how the three relate.
     */
    public static AgentActionBody generatePaymentInstallment(String userId, String requestId, int fare, int agentFee, int firstInstallment) {
        return new AgentActionBody(userId, requestId, null, null, fare, agentFee, firstInstallment, null, null);
    }

    /**
     * Names the payment request by payRequestID, and action stays null.
     */
    public static AgentActionBody cancelPayment(String userId, String requestId, String payRequestId) {
        return new AgentActionBody(userId, requestId, null, null, null, null, null, payRequestId,null);
    }

    /**
     * Only this factory sets pnrNumber, which goes with action "success".
     */
    public static AgentActionBody success(String userId, String requestId, String pnrNumber) {
        return new AgentActionBody(userId, requestId, pnrNumber, "success", null, null, null, null,null);
    }

    public static AgentActionBody failed(String userId, String requestId) {
        return new AgentActionBody(userId, requestId, null, "failed", null, null, null, null,null);
    }

    public static AgentActionBody cancelled(String userId, String requestId, Integer reason) {
        return new AgentActionBody(userId, requestId, null, "cancelled", null, null, null,null, reason);
    }

    /**
     * Sends the literal "complete", not "completed".
     */
    public static AgentActionBody completed(String userId, String requestId) {
        return new AgentActionBody(userId, requestId, null, "complete", null, null, null, null,null);
    }

}
