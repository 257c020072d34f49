/*
 * Gson target for a question set in two languages, where the hindi and english maps each key a
 * QuestionDTO by string; a map is null when its key is absent.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class QuestionResponse {
	@SerializedName("hindi")
	@Expose
	private HashMap<String, QuestionDTO> hindi;
	@SerializedName("english")
	@Expose
	private HashMap<String, QuestionDTO> english;

	public HashMap<String, QuestionDTO> getHindi() {
		return hindi;
	}

	public HashMap<String, QuestionDTO> getEnglish() {
		return english;
	}

}
