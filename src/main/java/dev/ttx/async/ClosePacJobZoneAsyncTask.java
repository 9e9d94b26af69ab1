/*
 * Closes a job's zone on the server in the background, showing a progress dialog before the
 * request and an alert afterwards. The constructor stores the job, zone, option, status code and
 * listener. onPreExecute builds a receive or shipping label from the status code. doInBackground
 * sends the close request with the job, zone and option ids, and its callbacks record the returned
 * value or error before calling onPostExecute with true or false. On success the alert is shown
 * first, then the stored value is passed to the listener.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;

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
import dev.ttx.data.PacJobStatusCode;

import retrofit2.Call;

public class ClosePacJobZoneAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    /**
     * Only compared with WAIT_RECEIVE_CLOSE; any other value, including null, selects the shipping
     * label in both dialogs.
     */
    private PacJobStatusCode pacJobStatusCode;
    private String errorMsg;
    /**
     * Set by the success callback just before onPostExecute(true) hands it to the listener.
     */
    private PacJobOptionValue pacJobOptionValueResult;
    private OnPacJobZoneClosedListener onClosedListener;

    public ClosePacJobZoneAsyncTask(Context context,
                                    PacJob pacJob,
                                    PacJobZone pacJobZone,
                                    PacJobOption pacJobOption,
                                    PacJobStatusCode pacJobStatusCode,
                                    OnPacJobZoneClosedListener onClosedListener) {
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.pacJobStatusCode = pacJobStatusCode;
        this.onClosedListener = onClosedListener;
    }

    @Override
    protected void onPreExecute() {
        // Same label choice as onPostExecute, so the progress and closed messages name the same
        // zone type.
        String zoneType = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE ? context.getString(R.string.title_zone_receive) : context.getString(R.string.title_zone_shipping);
        // The alert_closing_zone resource is used as a format pattern, and zoneType fills its
        // placeholder.
        String txt = String.format(context.getString(R.string.alert_closing_zone), zoneType);
        DialogUtils.showProgressDialog(context, null, txt, false);
        super.onPreExecute();
    }

    /**
     * The outcome is delivered by calling onPostExecute directly from the request callbacks; the
     * empty-input branch returns false instead. Otherwise this method returns null, which
     * onPostExecute ignores, so the result dialog is handled only by those explicit calls or the
     * false return.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            // If any of the three is empty, no request is sent and false goes through the normal
            // AsyncTask path, so the user gets the retry alert.
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobOption)) {
                // The server call takes the ids in this order: job, zone, then option.
                Call<ObjectResponse> req = ApiRequester.getService().closePacJobZone(pacJob.getPacId(), pacJobZone.getZoneId(), pacJobOption.getId());
                ApiRequester.Request(req, PacJobOptionValue.class, new ResponseAsyncListener<PacJobOptionValue>() {
                    @Override
                    public void OnSuccess(PacJobOptionValue pacJobOptionValue) {
                        pacJobOptionValueResult = pacJobOptionValue;
                        // Success is reported by calling onPostExecute directly instead of through
                        // the task's return value.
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
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Null is what doInBackground returns once a request is sent; only true or false act.
        if (isSuccess != null) {
            // Dismisses the progress dialog only when one is showing.
            if (DialogUtils.isProgressDialogVisible()) {
                DialogUtils.dismissProgressDialog();
            }
            if (isSuccess) {
                String zoneType = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE ? context.getString(R.string.title_zone_receive) : context.getString(R.string.title_zone_shipping);
                String txt = String.format(context.getString(R.string.alert_zone_closed), zoneType);
                DialogUtils.showAlertDialog(context, null, txt);

                // The listener is optional; a null listener skips the notification, but the alert
                // is still shown.
                if (onClosedListener != null) {
                    onClosedListener.onClosed(pacJobOptionValueResult);
                }
            } else {
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_please_try_again));
            }
            super.onPostExecute(isSuccess);
        }
    }

    /**
     * Callback that receives the option value parsed from a successful close response.
     */
    public interface OnPacJobZoneClosedListener {
        void onClosed(PacJobOptionValue pacJobOptionValue);
    }
}
