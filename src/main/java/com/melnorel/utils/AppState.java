/*
 * Process-wide mutable state shared by screens, tasks and loaders. Tests overwrite serverUrl to
 * reach a local server.
 */
package com.melnorel.utils;

import com.melnorel.models.UserInfo;

import java.util.*;

import org.json.JSONObject;

public class AppState {
    public static String serverUrl = "http://localhost:8080/api";
    public static UserInfo currentUser;
    public static boolean isLoggedIn;
    public static boolean isMainVisible;
    public static boolean showLoginFeature = true;
    public static List<JSONObject> songs = new ArrayList<>();
}
