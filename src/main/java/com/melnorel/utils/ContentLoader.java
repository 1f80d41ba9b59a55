/*
 * Rebuilds AppState from the cached app data in preferences, then signals the callback. It signals
 * even when the cache is missing or cannot be parsed.
 */
package com.melnorel.utils;

import android.content.Context;

import com.melnorel.callbacks.ReadyCallback;

import org.json.*;

public class ContentLoader {
    private final Context context;
    private final ReadyCallback callback;

    public ContentLoader(Context context, ReadyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadCached() {
        // Clearing first means a parse failure leaves an empty or partial song list rather than
        // the previous songs.
        AppState.songs.clear();
        try {
            JSONObject data = new JSONObject(context.getSharedPreferences("app_data", 0).getString("data", "{}"));
            // A missing login_feature counts as enabled.
            AppState.showLoginFeature = data.optString("login_feature", "1").equals("1");
            JSONArray songs = data.optJSONArray("songs");
            for (int i = 0; songs != null && i < songs.length(); i++) {
                AppState.songs.add(songs.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onReady();
    }
}
