/*
 * Holds one question read from JSON through Gson and exposes it through the IQuestion getters: the
 * question text, its type, an extra data string, an agree option, and an options map that is
 * returned as the answers.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class QuestionDTO implements IQuestion {
	@SerializedName("question")
	@Expose
	private String question;
	@SerializedName("data")
	@Expose
	private String data;
	@SerializedName("options")
	@Expose
	private HashMap<String,String> options;
	@SerializedName("qtype")
	@Expose
	private String type;
	@SerializedName("agree_option")
	@Expose
	private String agreeOption;

	@Override
	public String getQuestion() {
		return question;
	}

	@Override
	public HashMap<String, String> getAnswers() {
		return options;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getExtraData() {
		return data;
	}

	@Override
	public String getAgreeOption() {
		return agreeOption;
	}
}
