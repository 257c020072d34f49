/*
 * Flags sent with a RequestBody through setError; each Boolean stays null until its setter runs
 * and is serialized under its numeric JSON key.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report {
	public Report() {
	}

	@SerializedName("987")
	@Expose
	private Boolean notOnGivenDate;
	@SerializedName("988")
	@Expose
	private Boolean notBetweenGivenStations;

	public void notOnGivenDate(Boolean b) {
		notOnGivenDate = b;
	}

	public void notBetweenGivenStations(Boolean b) {
		notBetweenGivenStations = b;
	}
}
