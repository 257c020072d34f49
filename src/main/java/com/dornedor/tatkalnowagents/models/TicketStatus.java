/*
 * Status lookup response holding a code, a message and an info object whose status and other
 * strings sit in the inner TicketStatusInfo; any part absent from the JSON stays null.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketStatus {
	
	public class TicketStatusInfo {
		@SerializedName("other")
		@Expose
		private String other;

		@SerializedName("status")
		@Expose
		private String status;

		public String getStatus() {
			return status;
		}
		
		public String getOther() {
			return other;
		}
	}

	@SerializedName("code")
	@Expose
	private Integer code;
	
	@SerializedName("message")
	@Expose
	private String message;
	
	@SerializedName("info")
	@Expose
	private TicketStatusInfo info;

	public Integer getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public TicketStatusInfo getInfo() {
		return info;
	}
}
