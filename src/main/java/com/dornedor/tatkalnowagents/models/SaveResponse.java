/*
 * Result of a save call: code 0 means success, and a reply that omits code also reads as 0.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.R;

public class SaveResponse {
	@SerializedName("code")
	@Expose
	private int code;
	@SerializedName("agentID")
	@Expose
	private String agentID;

	public String getAgentID() {
		return agentID;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	/**
	 * Only code 1 gets the missing auth header message; every other code, 0 included, maps to the
	 * invalid auth string.
	 */
	public int getError() {
		switch (code) {
			case 1:
				return R.string.err_auth_header_missing;
			default:
				return R.string.err_invalid_auth;
		}
	}
}
