/*
 * Keeps login data in the "login" preferences: the remember flag with the email and password, and
 * the current user as one newline-joined string. loadLoginState restores that string into
 * AppState.
 */
package com.melnorel.utils;

import android.content.*;

import com.melnorel.models.UserInfo;

public class LoginPrefs {
    private final SharedPreferences prefs;

    public LoginPrefs(Context context) {
        prefs = context.getSharedPreferences("login", 0);
    }

    public void saveLoginDetails(UserInfo user, boolean remember, String password) {
        prefs.edit().putBoolean("remember", remember).putString("email", user.email()).putString("password", password).apply();
    }

    public void setRememberMe(boolean remember) {
        prefs.edit().putBoolean("remember", remember).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        UserInfo user = AppState.currentUser;
        // Stored as id, name and email joined by newlines. Logging out stores an empty string.
        prefs.edit().putString("user", loggedIn ? user.id() + "\n" + user.name() + "\n" + user.email() : "").apply();
    }

    public void loadLoginState() {
        // The -1 limit keeps empty fields, so an empty name still gives three parts. An empty
        // stored string gives one part and leaves AppState unchanged.
        String[] user = prefs.getString("user", "").split("\n", -1);
        if (user.length == 3) {
            AppState.currentUser = new UserInfo(user[0], user[1], user[2], "");
            AppState.isLoggedIn = true;
        }
    }

    public boolean hasSavedLogin() {
        return prefs.getBoolean("remember", false);
    }

    public String getSavedEmail() {
        return prefs.getString("email", "");
    }

    public String getSavedPassword() {
        return prefs.getString("password", "");
    }
}
