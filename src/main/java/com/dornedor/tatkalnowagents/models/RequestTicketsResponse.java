/*
 * Adds an AgentTicketInfo, read from the "info" key, to the fields that BaseResponse carries.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestTicketsResponse extends BaseResponse {
	@SerializedName("info")
	@Expose
	private AgentTicketInfo info;

	public AgentTicketInfo getInfo() {
		return info;
	}
}
