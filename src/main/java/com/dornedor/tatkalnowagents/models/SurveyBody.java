/*
 * Survey payload that pairs the given responses map, stored as passed, with an agent id read
 * through HelperClass.getEmailId at construction, so a Context is required.
 */
package com.dornedor.tatkalnowagents.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.util.HashMap;
import java.util.List;

public class SurveyBody {
	@SerializedName("responses")
	@Expose
	private HashMap<String, List<String>> responses;
	@SerializedName("agentID")
	@Expose
	private String agentID;

	public SurveyBody(Context context, HashMap<String, List<String>> responses) {
		this.responses = responses;
		this.agentID = HelperClass.getEmailId(context);
	}
}
