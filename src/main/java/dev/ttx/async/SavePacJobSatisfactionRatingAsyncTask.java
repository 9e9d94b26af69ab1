/*
 * Sends a satisfaction rating for a job zone and option to the server, with a progress dialog
 * while it runs. doInBackground sends the job, zone and option ids with the rating. Its callbacks
 * record the returned option value or error message, then call onPostExecute with true or false.
 * Empty inputs or an exception instead return false through the normal path. Success shows a
 * thank-you alert and passes the value to the listener; failure shows a retry alert, with the
 * error text appended when there is one.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

import retrofit2.Call;

public class SavePacJobSatisfactionRatingAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Context context;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    /**
     * Passed to the server unchanged; no range check is done here.
     */
    private int rating;
    private String errorMsg;
    private PacJobOptionValue pacJobOptionValueResult;
    private OnSatisfactionRatingSaved onSavedListeners;

    public SavePacJobSatisfactionRatingAsyncTask(Context context,
                                                 @NonNull PacJob pacJob,
                                                 @NonNull PacJobZone pacJobZone,
                                                 @NonNull PacJobOption pacJobOption,
                                                 int rating,
                                                 OnSatisfactionRatingSaved onSavedListeners) {
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.rating = rating;
        this.onSavedListeners = onSavedListeners;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(context, null, context.getString(R.string.alert_sending_evaluate_result), false);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The @NonNull annotations are not enforced at runtime; this check is what stops a
            // request when an input is missing or empty.
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobOption)) {
                Call<ObjectResponse> req = ApiRequester.getService().savePacJobSatisfactionRating(pacJob.getPacId(), pacJobZone.getZoneId(), pacJobOption.getId(), rating);
                ApiRequester.Request(req, PacJobOptionValue.class, new ResponseAsyncListener<PacJobOptionValue>() {
                    @Override
                    public void OnSuccess(PacJobOptionValue pacJobOptionValue) {
                        pacJobOptionValueResult = pacJobOptionValue;
                        onPostExecute(true);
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
            } else {
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }
        // Null means the request was handed to ApiRequester; onPostExecute ignores it and waits
        // for the callbacks.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();
            if (isSuccess) {
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_thank_you_for_evaluate));
                if (onSavedListeners != null) {
                    onSavedListeners.onSaved(pacJobOptionValueResult);
                }
            } else {
                String msg = context.getString(R.string.alert_please_try_again);
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Appends the error to the retry text; for example errorMsg "timeout" gives
                    // the retry text followed by " (timeout) ".
                    msg += " (" + errorMsg + ") ";
                }
                DialogUtils.showAlertDialog(context, null, msg);
            }
            super.onPostExecute(isSuccess);
        }
    }

    /**
     * Callback that receives the option value parsed from a successful rating response.
     */
    public interface OnSatisfactionRatingSaved {
        void onSaved(PacJobOptionValue pacJobOptionValue);
    }
}
