/*
 * Generic result contract: success receives the value, failure a message and cause.
 */
package com.fenneria.pusherchatsdk.listener;

public interface Callback<T> {

    void success(T t);

    void failure(String message, Throwable t);
}
