package com.dornedor.tatkalnowagents.utils;

/**
 * Callback interface to return data when background service fetches it (T can be replaced by any data class)
 */
public interface CallbackInterface<T> {

    void updateDetails(T updatedData);

    /**
     * Receives a string resource id, not message text.
     */
    void showError(int errorMsgId);

}
