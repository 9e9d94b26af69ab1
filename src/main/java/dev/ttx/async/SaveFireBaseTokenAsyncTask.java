/*
 * Sends the device id and Firebase token to the server, but only when an auth token is stored and
 * the Firebase token is non-empty. A successful response sets dev.ttx.IS_FIREBASE_TOKEN_SAVED to
 * true. Errors and failures are only logged under the class's simple name. The task's own result
 * is always null, and its lifecycle overrides only call the superclass.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import retrofit2.Call;

public class SaveFireBaseTokenAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;
    private String fireBaseToken;
    /**
     * Tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private String errorMsg;

    public SaveFireBaseTokenAsyncTask(Context context, String fireBaseToken) {
        this.context = context;
        this.fireBaseToken = fireBaseToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // If no auth token is stored, or it is empty, no request is sent.
            boolean isAuthorizedToken = !TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
            if (isAuthorizedToken && !TextUtils.isEmpty(fireBaseToken)) {
                String deviceId = AppUtils.getDeviceId(context);
                Call<ObjectResponse> req = ApiRequester.getService().saveFireBaseToken(deviceId, fireBaseToken);
                ApiRequester.Request(req, ObjectResponse.class, new ResponseAsyncListener<ObjectResponse>() {
                    @Override
                    public void OnSuccess(ObjectResponse response) {
                        try {
                            // The saved flag is set only here on success; nothing in this class
                            // clears it.
                            SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.IS_FIREBASE_TOKEN_SAVED", true);
                            Log.i(TAG, "FIREBASE TOKEN SAVED");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        Log.e(TAG, message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        Log.e(TAG, message);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
