/*
 * Shows one remember-me checkbox, built in code without a layout. Its state is read from the login
 * preferences and written straight back to them.
 */
package com.melnorel.animatronicsfnafsongs;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.melnorel.utils.LoginPrefs;

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginPrefs loginPrefs = new LoginPrefs(this);
        CheckBox remember = new CheckBox(this);
        remember.setText(R.string.remember_me);
        remember.setChecked(loginPrefs.hasSavedLogin());
        // Each change is saved at once. It changes only the remember flag, never the stored email
        // or password.
        remember.setOnCheckedChangeListener((button, checked) -> loginPrefs.setRememberMe(checked));
        setContentView(remember);
    }
}
