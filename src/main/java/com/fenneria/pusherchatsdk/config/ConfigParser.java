/*
 * Reads a named asset file through the stored Context and parses its text into a JSON object. It
 * then pulls single string values out of such an object by key.
 */
package com.fenneria.pusherchatsdk.config;

import android.content.Context;

import com.fenneria.pusherchatsdk.util.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    private Context context;

    public ConfigParser(Context context) {
        this.context = context;
    }

    private String getConfigsAsJsonString(String file_name) throws IOException {

        return AssetsUtils.getJsonAsString(file_name, context);
    }

    public JSONObject getConfigsAsJson(String file_name) throws IOException, JSONException {

        return new JSONObject(getConfigsAsJsonString(file_name));
    }

    /**
     * Takes any JSONObject, not only one from getConfigsAsJson, and throws JSONException when the
     * key is missing.
     */
    public String getConfigByName(JSONObject jsonObject, String configName) throws JSONException {

        return jsonObject.getString(configName);
    }

}
