package dev.ttx.service.firebase;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dev.ttx.async.SaveFireBaseTokenAsyncTask;
import dev.ttx.common.util.SharedPreferenceUtils;

/**
 * Keeps the Firebase registration token stored locally and sent to the app server whenever it
 * changes.
 */
public class AppFireBaseInstanceIdService extends FirebaseInstanceIdService
{
    private static final String TAG = "FireBaseIdService";

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        saveToken(refreshedToken);
    }

    private void saveToken(String currentToken)
    {
        // A null or empty token is neither stored nor sent.
        if (!TextUtils.isEmpty(currentToken))
        {
            // The local copy goes under the "dev.ttx.FIREBASE_TOKEN" preference key.
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FIREBASE_TOKEN", currentToken);
            SaveFireBaseTokenAsyncTask saveFireBaseTokenAsyncTask = new SaveFireBaseTokenAsyncTask(getApplicationContext(), currentToken);
            // The thread pool executor lets this upload run alongside other AsyncTasks instead of
            // waiting behind them in the default serial queue.
            saveFireBaseTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
