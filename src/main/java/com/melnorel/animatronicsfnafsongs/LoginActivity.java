/*
 * Collects an email and password, checks them locally, and sends them through LoginTask when the
 * device is online. Clicking the login button runs validateForm, which calls performLogin only
 * when every check passes. The task's callback shows and dismisses the shared progress dialog and,
 * on success, fills AppState, updates LoginPrefs and leaves the screen. onCreate must run first
 * because it creates the helpers, the dialog and the view fields these methods use, and it
 * pre-fills the form from a saved login.
 */
package com.melnorel.animatronicsfnafsongs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.refactor.library.SmoothCheckBox;

import com.melnorel.callbacks.LoginCallback;
import com.melnorel.models.UserInfo;
import com.melnorel.tasks.LoginTask;
import com.melnorel.utils.AppState;
import com.melnorel.utils.LoginPrefs;
import com.melnorel.utils.UiHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {
    /**
     * Holds the "from" intent extra read in onCreate; when it equals "app", a successful login
     * just finishes this screen instead of starting MainActivity.
     */
    private String fromSource = "";
    EditText emailField, passwordField;
    Button loginButton, skipButton;
    TextView signupText, forgotPasswordText;
    UiHelper uiHelper;
    LoginPrefs loginPrefs;
    ProgressDialog progressDialog;
    SmoothCheckBox rememberCheckBox;
    LinearLayout checkboxLayout;

    private boolean isValidEmail(String str) {
        return str.contains("@") && !str.contains(" ");
    }

    private boolean isNonEmpty(String str) {
        return str.length() > 0;
    }

    /**
     * Runs the checks in a fixed order, password first and email last, and each failing check
     * overwrites focusView. So when both fields are wrong, both show errors but focus goes to the
     * email field. A password made only of spaces is non-empty but ends with a space, so its error
     * becomes the trailing-space message. Login starts only if no check set cancel.
     */
    private void validateForm() {
        // Errors from an earlier attempt are cleared first so only the current problems are shown.
        emailField.setError(null);
        passwordField.setError(null);
        String emailStr = emailField.getText().toString();
        String passwordStr = passwordField.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (!isNonEmpty(passwordStr)) {
            passwordField.setError(getString(R.string.error_password_sort));
            focusView = passwordField;
            cancel = true;
        }
        if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getString(R.string.pass_end_space));
            focusView = passwordField;
            cancel = true;
        }
        if (TextUtils.isEmpty(emailStr)) {
            emailField.setError(getString(R.string.cannot_empty));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(emailStr)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            performLogin();
        }
    }

    /**
     * Offline, it only shows a toast and no task is created. Online, the email and password are
     * read from the fields when the parameters are built, and the callback below handles the
     * outcome.
     */
    private void performLogin() {
        if (uiHelper.isOnline()) {
            LoginTask loginTask = new LoginTask(new LoginCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String resultType, String status, String msg, String id, String username) {
                    progressDialog.dismiss();
                    Toast toast;
                    // Both codes must be "1" for success. A resultType of "1" with any other
                    // status shows the message sent back, and any other resultType shows the
                    // generic server error.
                    if (resultType.equals("1")) {
                        if (status.equals("1")) {
                            // The user record takes its email from the field, not from the
                            // response.
                            AppState.currentUser = new UserInfo(id, username, emailField.getText().toString(), "");
                            // With the box unticked, the remember flag is cleared so the next
                            // onCreate does not pre-fill the form.
                            if (rememberCheckBox.isChecked()) {
                                loginPrefs.saveLoginDetails(AppState.currentUser, rememberCheckBox.isChecked(), passwordField.getText().toString());
                            } else {
                                loginPrefs.setRememberMe(false);
                            }
                            loginPrefs.setLoggedIn(true);
                            AppState.isLoggedIn = true;
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // When the screen was opened from elsewhere, MainActivity is started
                            // with CLEAR_TOP and SINGLE_TOP so an existing instance is reused
                            // rather than stacked again. In every success case this screen then
                            // finishes, and the return skips the toast below.
                            if (!fromSource.equals("app")) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                            finish();
                            return;
                        }
                        toast = Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            }, uiHelper.buildLoginParams("user_login", 0, "", "", "", "", "", "", "", "", "", emailField.getText().toString(), passwordField.getText().toString(), "", "", "", "", null));
            loginTask.execute();
            return;
        }
        Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
    }

    /**
     * Skip path: opens MainActivity without logging in and removes this screen from the stack.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Wraps the context with Calligraphy so its font settings apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromSource = getIntent().getStringExtra("from");
        loginPrefs = new LoginPrefs(this);
        uiHelper = new UiHelper(this);
        uiHelper.makeStatusBarTransparent(getWindow());
        uiHelper.hideNavigationBar(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        checkboxLayout = (LinearLayout) findViewById(R.id.ll_checkbox);
        rememberCheckBox = (SmoothCheckBox) findViewById(R.id.cb_rememberme);
        emailField = (EditText) findViewById(R.id.et_login_email);
        passwordField = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.button_login);
        skipButton = (Button) findViewById(R.id.button_skip);
        signupText = (TextView) findViewById(R.id.tv_login_signup);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpass);
        loginButton.setBackground(uiHelper.createBackground(getResources().getColor(R.color.colorPrimary)));
        skipButton.setBackground(uiHelper.createBackground(-1));
        skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        TextView tv = findViewById(R.id.tv);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        forgotPasswordText.setTypeface(forgotPasswordText.getTypeface(), Typeface.BOLD);
        signupText.setTypeface(signupText.getTypeface(), Typeface.BOLD);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);
        // A saved login fills both fields and ticks the box, so the user can press login directly.
        if (loginPrefs.hasSavedLogin()) {
            emailField.setText(loginPrefs.getSavedEmail());
            passwordField.setText(loginPrefs.getSavedPassword());
            rememberCheckBox.setChecked(true);
        }
        // Tapping anywhere on the row flips the checkbox, giving a larger touch target than the
        // box alone.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        // The button never calls performLogin directly; validation decides whether login starts.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
    }
}
