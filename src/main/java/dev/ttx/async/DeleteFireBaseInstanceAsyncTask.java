/*
 * Removes the app's Firebase messaging registration in the background. If app.properties has a
 * sender id, it first deletes the FCM token for that id, then deletes the whole instance id.
 * IOExceptions from either call are printed and swallowed, and the task returns null.
 */
package dev.ttx.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ttx.common.Contextor;
import dev.ttx.common.util.PropertiesUtils;

import java.io.IOException;
import java.util.Properties;

public class DeleteFireBaseInstanceAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Read once when the task is constructed, using the shared application context from Contextor.
     */
    private Properties properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            String sender_id = PropertiesUtils.getProperty(properties, "FIREBASE_SENDER_ID");
            if (!TextUtils.isEmpty(sender_id)) {
                FirebaseInstanceId.getInstance().deleteToken(sender_id, "FCM");
            }
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
