/*
 * Shows the current user's name and email on two lines in a plain text view. It needs
 * AppState.currentUser to be set first.
 */
package com.melnorel.animatronicsfnafsongs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnorel.utils.AppState;

public class ProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView profile = new TextView(this);
        profile.setText(AppState.currentUser.name() + "\n" + AppState.currentUser.email());
        setContentView(profile);
    }
}
