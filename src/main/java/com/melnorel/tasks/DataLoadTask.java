/*
 * Fetches app data with a get_app_data request that carries the package name. The raw reply is
 * cached in the "app_data" preferences, which ContentLoader reads.
 */
package com.melnorel.tasks;

import android.content.Context;

import com.melnorel.callbacks.DataLoadCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class DataLoadTask extends LoginTask {
    private final Context context;

    public DataLoadTask(Context context, DataLoadCallback callback) {
        super(callback, new HashMap<>());
        params.put("method", "get_app_data");
        params.put("package_name", context.getPackageName());
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject reply = super.doInBackground(strings);
        // The reply is cached only when it has a status other than -1. An empty reply after a
        // failure, or a -1 reply, keeps the old cache.
        if (reply.has("status") && !reply.optString("status").equals("-1")) {
            context.getSharedPreferences("app_data", 0).edit().putString("data", reply.toString()).apply();
        }
        return reply;
    }
}
