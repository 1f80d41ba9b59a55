/*
 * Screen helpers bound to one activity. They build request parameters and send them with a
 * LoginTask whose reply is shown as a toast. They also offer small window, drawable, dialog and
 * login-screen utilities.
 */
package com.melnorel.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.*;
import android.view.*;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melnorel.animatronicsfnafsongs.*;
import com.melnorel.tasks.LoginTask;

import java.util.*;

public class UiHelper {
    final Activity activity;

    public UiHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isOnline() {
        // No active network counts as offline.
        NetworkInfo info = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only method, user_id, name, suggestion, email and password can appear in the result. Each is
     * included only when its value is non-null and non-empty.
     */
    public Map<String, String> buildLoginParams(String method, int page, String userId, String name, String phone, String songId,
            String albumId, String artistId, String playlistId, String search, String suggestion, String email, String password,
            String newPassword, String title, String message, String type, String deviceId) {
        String[] fields = {"method", method, "user_id", userId, "name", name, "suggestion", suggestion, "email", email, "password", password};
        Map<String, String> params = new HashMap<>();
        // fields holds key/value pairs, so i steps by two. E.g. method "user_register" with an
        // empty name gives just {method=user_register}.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null && !fields[i + 1].isEmpty()) {
                params.put(fields[i], fields[i + 1]);
            }
        }
        return params;
    }

    public void sendRequest(Map<String, String> params) {
        new LoginTask((resultType, status, msg, id, username) -> {
            // Result type 1 means the server answered, and its msg is shown. Otherwise a generic
            // server-error string is shown.
            Toast.makeText(activity, resultType.equals("1") ? msg : activity.getString(R.string.err_server), Toast.LENGTH_SHORT).show();
            // Only status "1" closes the calling screen. On any other status the user stays on the
            // screen.
            if (status.equals("1")) {
                activity.finish();
            }
        }, params).execute();
    }

    public void makeStatusBarTransparent(Window window) {
        // 0 is a fully transparent colour.
        window.setStatusBarColor(0);
    }

    public void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public GradientDrawable createBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // GradientDrawable takes the radius in pixels, not dp.
        background.setCornerRadius(24);
        return background;
    }

    public void openLoginScreen() {
        // Opening the login screen also logs out a logged-in user, both in memory and in
        // preferences.
        if (AppState.isLoggedIn) {
            AppState.isLoggedIn = false;
            new LoginPrefs(activity).setLoggedIn(false);
        }
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("from", "app"));
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).show();
    }
}
