/*
 * Narrows LoginCallback to three result values by forwarding the five-argument call and dropping
 * id and username.
 */
package com.melnorel.callbacks;

public interface DataLoadCallback extends LoginCallback {
    void onResult(String resultType, String status, String msg);

    @Override
    default void onResult(String resultType, String status, String msg, String id, String username) {
        onResult(resultType, status, msg);
    }
}
