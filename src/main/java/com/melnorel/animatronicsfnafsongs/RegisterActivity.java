/*
 * Collects a name, email and password and posts a user_register request through UiHelper. UiHelper
 * toasts the server's message and closes this screen when the status is 1.
 */
package com.melnorel.animatronicsfnafsongs;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melnorel.utils.UiHelper;

public class RegisterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        UiHelper uiHelper = new UiHelper(this);
        EditText name = findViewById(R.id.et_name), email = findViewById(R.id.et_email), password = findViewById(R.id.et_password);
        // Only name, email and password are non-empty here, so they and method are the only
        // parameters sent.
        findViewById(R.id.button_send).setOnClickListener(v -> uiHelper.sendRequest(uiHelper.buildLoginParams("user_register", 0, "",
                name.getText().toString(), "", "", "", "", "", "", "", email.getText().toString(), password.getText().toString(), "", "", "", "", null)));
    }
}
