/*
 * Saves a signature bitmap as a PNG in the app's temp folder on a background thread, then uploads
 * it as a multipart request with the job id, a signature type, an optional zone id and a recent
 * location. doInBackground returns null once the save has started, so the framework's own
 * onPostExecute call returns early and the progress dialog stays open. The response listener later
 * calls onPostExecute itself with true or false, which closes the dialog and then either shows the
 * error or deletes the temp file and runs the success callback. errorMsg, signatureFile and pacJob
 * are the state these steps share.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Controller;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobButtonManager;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Bitmap signature;
    private File signatureFile;
    private Activity activity;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    /**
     * Left null when the job is empty, and then passed as null to DataUtils.getSignatureType.
     */
    private PacJobStatusCode pacJobStatusCode;
    /**
     * Filled by the catch in doInBackground or by the listener, and shown only when it is not
     * empty.
     */
    private String errorMsg;
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess;

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob, @NonNull Bitmap signature, @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        // With a null zone, uploadSignature sends no zone id part.
        this(activity, pacJob, null, signature, onUploadSignatureSuccess);
    }

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob, PacJobZone pacJobZone, @NonNull Bitmap signature, @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.onUploadSignatureSuccess = onUploadSignatureSuccess;
        if (BeanUtils.isNotEmpty(pacJob))
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is closed only when onPostExecute gets a non-null result.
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The name carries the job id, so pacId 42 gives signature_temp_42.png, and each job
        // writes its own temp file.
        String imageDest = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJob.getPacId() + ".png";
        try {
            // A failure while creating the folders or saving lands in the catch and ends the task
            // with false.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT))
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP))
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            ImageUtils.saveImageFile(activity, imageDest, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                @Override
                public void onImageGenerated(String destPath) {
                    // The upload starts only after the save reports the written path.
                    uploadSignature(destPath);
                }
            });
            // null keeps the dialog open until the upload callback reports a result
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Null is the early return from doInBackground, and the real result arrives later when the
        // listener calls this method directly.
        if (isSuccess == null)
            return;

        DialogUtils.dismissProgressDialog();
        // A failure with an empty message closes the dialog without showing anything.
        if (!isSuccess) {
            if (!TextUtils.isEmpty(errorMsg))
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
        } else {
            try {
                // The temp file is removed only on success and is left on disk after a failure.
                if (signatureFile != null)
                    signatureFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pacJob here is the job returned by the server, as set in OnSuccess.
            if (onUploadSignatureSuccess != null)
                onUploadSignatureSuccess.uploadSuccess(pacJob, pacJobZone);
        }

        super.onPostExecute(isSuccess);
    }

    private void uploadSignature(String destPath) {
        signatureFile = new File(destPath);
        RequestBody fileRequestBody = ApiRequester.createRequestBodyImage(signatureFile);
        MultipartBody.Part file = ApiRequester.createFormData("signature", signatureFile.getName(), fileRequestBody);
        RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
        // The type comes from the job and the status code worked out in the constructor.
        String strType = DataUtils.getSignatureType(pacJob, pacJobStatusCode);
        RequestBody type = ApiRequester.createRequestBodyParam(strType);
        RequestBody fixedDateLat = null;
        try {
            // The live location is used first. Otherwise the stored last location is sent only if
            // it is at most 300000 ms old: an age of 299000 ms is sent, while 300001 ms leaves it
            // null.
            if (Controller.getInstance().getLocationTracker() != null && Controller.getInstance().getLocationTracker().getLocation() != null) {
                fixedDateLat = ApiRequester.createRequestBodyParam(Controller.getInstance().getLocationTracker().getLocation());
            } else {
                // -1 means no time has been stored, so the stored location is skipped.
                long fixDateLatTime = SharedPreferenceUtils.getInstance().getLongPreferences("dev.ttx.LAST_LOCATION_TIME");
                if (fixDateLatTime != -1 && DateUtils.getCurrentTimeInMillis() - fixDateLatTime <= 5 * 60 * 1000) { // 5min
                    String strFixDateLat = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                    fixedDateLat = ApiRequester.createRequestBodyParam(strFixDateLat);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the location leaves fixedDateLat null, and the upload goes
            // on without it.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        RequestBody zoneId = null;
        if (pacJobZone != null)
            zoneId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobZone.getZoneId()));

        // The zone and location parts may be null here.
        Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobSignature(pacId, zoneId, type, fixedDateLat, file);
        ApiRequester.Request(req, PacJob.class, responseAsyncListener);
    }

    /**
     * Each outcome routes back into onPostExecute with a non-null value, which finishes the task.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJob>() {
        @Override
        public void OnSuccess(PacJob pacJob) {
            // Replaces the job with the server's copy so the success callback gets the updated
            // job.
            UploadSignatureAsyncTask.this.pacJob = pacJob;
            UploadSignatureAsyncTask.this.onPostExecute(true);
        }

        @Override
        public void OnError(String errMsg) {
            errorMsg = errMsg;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String errMsg, Throwable t) {
            errorMsg = errMsg;
            onPostExecute(false);
        }
    };
}
