/*
 * Version check result; forceUpdate reads false when the JSON omits it.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionResponse {
	@SerializedName("forceUpdate")
	@Expose
	private boolean forceUpdate;

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
