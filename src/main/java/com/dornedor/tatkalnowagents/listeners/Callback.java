/*
 * Generic asynchronous result contract with one success path and one failure path.
 */
package com.dornedor.tatkalnowagents.listeners;

public interface Callback<T> {
    void success(T data);
    void failure(String message, Throwable t);
}
