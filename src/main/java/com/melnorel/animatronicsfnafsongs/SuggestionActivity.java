/*
 * Reuses the one-field send screen for suggestions, with its own hint and a user_suggest request.
 */
package com.melnorel.animatronicsfnafsongs;

import com.melnorel.utils.AppState;

import java.util.Map;

public class SuggestionActivity extends ForgotPasswordActivity {
    public SuggestionActivity() {
        hint = R.string.suggestion;
    }

    @Override
    Map<String, String> request(String suggestion) {
        // The user id is sent only when logged in. buildLoginParams drops the empty id otherwise.
        return uiHelper.buildLoginParams("user_suggest", 0, AppState.isLoggedIn ? AppState.currentUser.id() : "", "", "", "", "", "", "",
                "", suggestion, "", "", "", "", "", "", null);
    }
}
