/*
 * Holds a cursor string and an areThere flag, read directly as public fields.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketQueryDetails {
	@SerializedName("cursor")
	@Expose
	public String cursor;
	@SerializedName("areThere")
	@Expose
	public Boolean areThere;

}
