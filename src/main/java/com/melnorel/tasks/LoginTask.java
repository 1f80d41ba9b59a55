/*
 * Posts a form-encoded request to AppState.serverUrl in the background. The parsed JSON reply goes
 * to a LoginCallback on the main thread. Any failure yields an empty JSON object, which is
 * reported as result type 0.
 */
package com.melnorel.tasks;

import android.os.AsyncTask;

import com.melnorel.callbacks.LoginCallback;
import com.melnorel.utils.AppState;

import java.net.*;
import java.util.*;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, JSONObject> {
    private final LoginCallback callback;
    /**
     * Package-visible so that DataLoadTask can add parameters after construction.
     */
    final Map<String, String> params;

    public LoginTask(LoginCallback callback, Map<String, String> params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {
            String body = "";
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each value is URL-encoded and a trailing & is kept, e.g. {method=a b} gives
                // method=a+b&.
                body += param.getKey() + "=" + URLEncoder.encode(param.getValue(), "UTF-8") + "&";
            }
            URLConnection connection = new URL(AppState.serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            // The \A delimiter makes next() return the whole response body as one token.
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // Result type 1 means the reply had a status. A missing status is reported as "0".
        callback.onResult(reply.has("status") ? "1" : "0", reply.optString("status", "0"), reply.optString("msg"),
                reply.optString("user_id"), reply.optString("user_name"));
    }
}
