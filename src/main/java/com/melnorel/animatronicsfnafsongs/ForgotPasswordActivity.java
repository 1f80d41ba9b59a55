/*
 * Sends a one-field request built from a text box. UiHelper toasts the reply and closes the screen
 * on success. Subclasses change the hint and the request.
 */
package com.melnorel.animatronicsfnafsongs;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melnorel.utils.UiHelper;

import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {
    UiHelper uiHelper;
    /**
     * A subclass constructor overrides this before onCreate to reuse the screen with its own hint.
     */
    int hint = R.string.email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        uiHelper = new UiHelper(this);
        EditText text = findViewById(R.id.et_text);
        text.setHint(hint);
        findViewById(R.id.button_send).setOnClickListener(v -> uiHelper.sendRequest(request(text.getText().toString())));
    }

    Map<String, String> request(String email) {
        // Only non-empty arguments become parameters, so only method and email are sent.
        return uiHelper.buildLoginParams("forgot_pass", 0, "", "", "", "", "", "", "", "", "", email, "", "", "", "", "", null);
    }
}
