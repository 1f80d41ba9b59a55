/*
 * Receives notice that app data has loaded or that the app is offline.
 */
package com.melnorel.callbacks;

public interface LoadHandler {
    void onDataLoaded();

    void onOfflineMode();
}
