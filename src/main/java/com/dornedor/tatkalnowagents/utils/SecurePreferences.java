package com.dornedor.tatkalnowagents.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store, kept apart from the default preferences. Every value is stored as
 * a String; flags are the strings "true" and "false".
 */
public class SecurePreferences {
    private static final String PREFERENCES_NAME = "secure_preferences";
    private static SecurePreferences instance;
    private final SharedPreferences preferences;

    private SecurePreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Call this from the application before any getInstance. Calling it again swaps in a new
     * instance over the same file.
     */
    public static synchronized void initialize(Context context) {
        instance = new SecurePreferences(context);
    }

    public static synchronized SecurePreferences getInstance() {
        if (instance == null) {
            // Fails rather than creating an instance lazily, since no context is available here to
            // create it from.
            throw new IllegalStateException("SecurePreferences not initialized");
        }
        return instance;
    }

    /**
     * A null value removes the key, so reads fall back to their default.
     */
    public void put(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // A stored value other than "true" (in any case) reads as false, not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void clear() {
        // Clears only this store; the ids in the default preferences stay.
        preferences.edit().clear().apply();
    }
}
