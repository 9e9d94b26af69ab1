/*
 * Collects a username and password and, when both are non-empty, starts a `LoginAsyncTask` on the
 * thread-pool executor; otherwise it marks each empty field with an error. A language button
 * toggles the stored locale between "th" and "en", applies it, and replaces this screen with
 * `SplashScreenActivity`. The screen shows a version label built from `AppUtils`, and 200 ms after
 * creation it clears focus and hides the keyboard.
 */
package dev.ttx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dev.ttx.async.LoginAsyncTask;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class LoginActivity extends InitialActivity {

    private EditText fieldUsername, fieldPassword;
    private Button btnLogin;
    private Button btnLanguage;
    private TextView txtVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initInstance();
    }

    private void initInstance() {
        fieldUsername = (EditText) findViewById(R.id.fieldUsername);
        fieldPassword = (EditText) findViewById(R.id.fieldPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLanguage = (Button) findViewById(R.id.btnLang);
        txtVersionName = (TextView) findViewById(R.id.txtVersionName);

        btnLogin.setOnClickListener(onClickLogin);
        btnLanguage.setOnClickListener(onClickLanguage);

        // The label is the version value from `AppUtils` prefixed with "V. ".
        txtVersionName.setText("V. " + AppUtils.getApplicationVersionNumber(this));
    }

    private View.OnClickListener onClickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String username = fieldUsername.getText().toString();
            String password = fieldPassword.getText().toString();

            // Firstly validate username and password is not empty?
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // Running on `THREAD_POOL_EXECUTOR` instead of the default serial executor lets
                // this task run alongside other AsyncTasks instead of queueing behind them.
                new LoginAsyncTask(LoginActivity.this, username, password, 2)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // The two checks are separate, not else-if, so when both fields are empty both
                // show the error at once.
                if(TextUtils.isEmpty(username)) {
                    fieldUsername.setError(getString(R.string.title_please_input_field));
                }
                if(TextUtils.isEmpty(password)) {
                    fieldPassword.setError(getString(R.string.title_please_input_field));
                }
            }


        }
    };

    private View.OnClickListener onClickLanguage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String suggestLang;

            String curlocale = AppUtils.getLocaleCode(LoginActivity.this);
            Log.e("LOCALE", "CURRENT LOCALE = " + curlocale);

            // Any code other than "th" or "th_TH" (case-insensitive) switches to "th". For
            // example, "en_US" becomes "th" and "TH" becomes "en".
            if(curlocale.equalsIgnoreCase("th") || curlocale.equalsIgnoreCase("th_TH")) {
                suggestLang = "en";
            } else {
                suggestLang = "th";
            }

            Log.e("LOCALE", "SWITCH LOCALE = " + suggestLang);
            // The choice is stored under "dev.ttx.LOCALE" before the locale is switched. The
            // splash screen then starts and this activity finishes.
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.LOCALE", suggestLang);
            AppUtils.switchLocale(LoginActivity.this, suggestLang);

            AppUtils.startNewActivityWithFinish(LoginActivity.this, SplashScreenActivity.class);
        }
    };

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The Handler is created on the UI thread, so the runnable runs there 200 ms later, after
        // the views are laid out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.clearAllFocus(LoginActivity.this);
                AppUtils.hideKeyboard(LoginActivity.this, fieldUsername);
            }
        }, 200);
    }

}
