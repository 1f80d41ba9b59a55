/*
 * Receives the start and the parsed result of a LoginTask request. onStart does nothing unless
 * overridden.
 */
package com.melnorel.callbacks;

public interface LoginCallback {
    default void onStart() {
    }

    void onResult(String resultType, String status, String msg, String id, String username);
}
