/*
 * Request payload filled by setters before it is serialized: a ticket id, a status word, a history
 * date, a PNR, a ticket result, a reason and an optional Report, plus the idToken field inherited
 * from BaseRequest.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestBody extends BaseRequest {

	public RequestBody() {
	}

	public RequestBody(String idToken) {
		this.idToken = idToken;
	}

	@SerializedName("ticketId")
	@Expose
	private String ticketId;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("histDate")
	@Expose
	private String histDate;
	@SerializedName("pnr")
	@Expose
	private String pnr;
	@SerializedName("pnrNumber")
	@Expose
	private String pnrNumber;
	@SerializedName("ticketRes")
	@Expose
	private String ticketRes;
	@SerializedName("reason")
	@Expose
	private String reason;
	@SerializedName("report")
	@Expose
	private Report report;

	public void setRequestId(String id) {
		ticketId = id;
	}

	/**
	 * Maps true to "accepted" and false to "rejected"; a null argument throws when it is unboxed.
	 */
	public void accepted(Boolean b) {
		if (b) {
			status = "accepted";
		} else {
			status = "rejected";
		}
	}

	/**
	 * Sets status to "report" so that isReport returns true; a later call to accepted overwrites
	 * that status.
	 */
	public void setError(Report report) {
		status = "report";
		this.report = report;
	}

	public void setHistDate(String dateString) {
		histDate = dateString;
	}

	public boolean isReport() {
		return status.equalsIgnoreCase("report");
	}

	public void setPnr(String pnr) {
		pnrNumber = pnr;
	}

	public void setTicketRes(String res) {
		ticketRes = res;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
