/*
 * Logs a user in and stores the session. onPreExecute shows an authenticating dialog and loads
 * app.properties. doInBackground maps SERVER_MODE to a server address, saves it, and sends the
 * login request; it returns null, so onPostExecute acts only when the response callbacks call it
 * with true or false. A response with a token stores the token, an optional API URL and the user
 * profile in shared preferences, then registers the Firebase token and restarts the app. Any other
 * outcome shows the error message.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Login;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.Properties;

import retrofit2.Call;

public class LoginAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    private String username;
    private String password;
    private int mode;
    /**
     * Failure text for the error alert; the callbacks set it before calling onPostExecute(false).
     */
    private String errorMsg;
    /**
     * Filled in onPreExecute, so doInBackground depends on onPreExecute having run first.
     */
    private Properties properties;

    public LoginAsyncTask(Activity activity, String username, String password, int mode) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.authenticating), false);
        // Loaded here, before doInBackground runs, because doInBackground reads the server
        // settings from it.
        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String apiServerMode = PropertiesUtils.getProperty(properties, "SERVER_MODE");
        // Values 1, 2 and 3 select the dev, demo and prod addresses, and any other value falls
        // back to prod; for example "2" stores the API_SERVER_DEMO property.
        switch (apiServerMode) {
            case "1":
                apiServerMode = PropertiesUtils.getProperty(properties, "API_SERVER_DEV");
                break;
            case "2":
                apiServerMode = PropertiesUtils.getProperty(properties, "API_SERVER_DEMO");
                break;
            case "3":
                apiServerMode = PropertiesUtils.getProperty(properties, "API_SERVER_PROD");
                break;
            default:
                apiServerMode = PropertiesUtils.getProperty(properties, "API_SERVER_PROD");
                break;
        }
        // The chosen address is saved before the login request is built.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.API_SERVER", apiServerMode);
        login(username, password);
        // The null return is ignored by onPostExecute; the real result arrives only through the
        // callbacks' direct onPostExecute calls.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();
            if (!isSuccess) {
                // If the error message is empty, the dialog is dismissed and no alert is shown.
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            } else {
                // On success the app is restarted instead of moving to another screen.
                AppUtils.restartApp(activity);
            }
            super.onPostExecute(isSuccess);
        }
    }


    private void login(String username, String password) {
        // The device locale code is sent along with the credentials.
        String locale = AppUtils.getLocaleCode(activity);
        Call<ObjectResponse> login = ApiRequester.getService().login(username, password, locale);
        ApiRequester.Request(login, Login.class, new ResponseAsyncListener<Login>() {
            @Override
            public void OnSuccess(Login response) {
                // Success needs a non-null response with a non-empty token; otherwise the
                // error_cannot_login text becomes the failure message.
                if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getToken())) {
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.AUTHEN_TOKEN", response.getToken());
                    // The stored API URL is overwritten only when the response includes one.
                    if (BeanUtils.isNotEmpty(response.getApi())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.URL_API", response.getApi());
                    }
                    // Profile fields and Firebase registration depend on user data being present,
                    // but the login still counts as successful without it.
                    if (BeanUtils.isNotEmpty(response.getUserData())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_NAME", response.getUserData().getName());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_USERNAME", response.getUserData().getUsername());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_GROUP", response.getUserData().getUserGroupId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_ZONE", response.getUserData().getZoneName());
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.USER_HUB_ID", response.getUserData().getHubId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_HUB_CODE", response.getUserData().getHubCode());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_HUB_NAME", response.getUserData().getHubName());
                        // An object id of zero or less is stored as -1; for example 0 becomes -1
                        // and 7 stays 7.
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.USER_OBJECT_ID", response.getUserData().getObjectId() > 0 ? response.getUserData().getObjectId() : -1);
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_OBJECT_LICENSE", response.getUserData().getObjectLicensePlate());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_PAC_JOB", response.getUserData().isPacjobUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_VENDOR", response.getUserData().isVendorUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_DC", response.getUserData().isDcUser());
                        // Runs after AUTHEN_TOKEN is stored, because SaveFireBaseTokenAsyncTask
                        // sends nothing while that preference is empty.
                        saveFireBaseToken();
                    }
                    onPostExecute(true);
                } else {
                    errorMsg = activity.getString(R.string.error_cannot_login);
                    onPostExecute(false);
                }
            }

            @Override
            public void OnError(String message) {
                errorMsg = message;
                onPostExecute(false);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                errorMsg = message;
                onPostExecute(false);
            }
        });
    }

    /**
     * Reads the current Firebase token and, if it is non-empty, caches it under
     * dev.ttx.FIREBASE_TOKEN and starts SaveFireBaseTokenAsyncTask on the thread pool executor, so
     * it can run alongside other tasks instead of waiting on the default serial executor.
     * Exceptions are printed and ignored, so the login result is unaffected.
     */
    private void saveFireBaseToken() {
        try {
            String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(fireBaseToken)) {
                SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FIREBASE_TOKEN", fireBaseToken);
                SaveFireBaseTokenAsyncTask saveFireBaseTokenAsyncTask = new SaveFireBaseTokenAsyncTask(activity, fireBaseToken);
                saveFireBaseTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
