// Stand-in for Answers' LoginEvent (Fabric analytics): the event's attributes, written to android.util.Log by
// Answers.logLogin.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public LoginEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    public LoginEvent putCustomAttribute(String key, String value) {
        // Takes any key, value and number of attributes, unlike Answers, which enforces attribute
        // limits.
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "login " + attributes;
    }
}
