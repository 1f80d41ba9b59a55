/*
 * Signals that cached content has been loaded into AppState, as ContentLoader does.
 */
package com.melnorel.callbacks;

public interface ReadyCallback {
    void onReady();
}
