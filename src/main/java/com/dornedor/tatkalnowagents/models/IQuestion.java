/*
 * Contract for a question, its type, its answer map, its agree option and extra data.
 */
package com.dornedor.tatkalnowagents.models;

import java.util.HashMap;

public interface IQuestion {
    String getQuestion();

    String getType();

    HashMap<String, String> getAnswers();

    String getAgreeOption();

    String getExtraData();

}
