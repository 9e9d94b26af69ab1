/*
 * Uploads a photo file that is already on disk for a job, sending the job id, the attach type
 * value and an optional zone id, and reuses a progress dialog that is already showing.
 * doInBackground builds and starts the multipart request, then returns null so the framework's own
 * onPostExecute does nothing. The response callback later calls onPostExecute with true or false.
 * Failures found before sending return false at once. In each case onPostExecute closes the dialog
 * and tells the listener, with either the server's updated job or the error text.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadPacJobPhotoAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Form field names for the file part: RETURN_DOC photos use the second, and every other type
     * uses the first.
     */
    private static final String PHOTO_KEY_NORMAL = "photo";
    private static final String PHOTO_KEY_RETURN_DOC = "attachment_return_doc";

    private Activity activity;
    private String dest;
    private PacJob pacJob;
    private PacJobAttachType photoType;
    /**
     * Optional; it is sent only when it is greater than zero.
     */
    private Integer zoneId;
    private OnUploadPhotoListeners onUploadPhotoListeners;
    private String errorMsg;

    public UploadPacJobPhotoAsyncTask(Activity activity,
                                      @NonNull PacJob pacJob,
                                      @NonNull PacJobAttachType photoType,
                                      Integer zoneId,
                                      @NonNull String dest,
                                      OnUploadPhotoListeners onUploadPhotoListeners) {
        this.activity = activity;
        this.dest = dest;
        this.pacJob = pacJob;
        this.photoType = photoType;
        this.zoneId = zoneId;
        this.onUploadPhotoListeners = onUploadPhotoListeners;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // If an earlier step left the dialog open, only its message changes, so a second dialog is
        // not stacked; onPostExecute still dismisses it.
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.setProgressDialogMessage(activity.getString(R.string.uploading));
        } else {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            File file = new File(dest);
            RequestBody reqFile = ApiRequester.createRequestBodyImage(file);
            // If createRequestBodyImage gives null, no request is sent and the task fails with
            // "EMPTY_PHOTO".
            if (reqFile != null) {
                String partKey;
                switch (photoType) {
                    case RETURN_DOC:
                        partKey = PHOTO_KEY_RETURN_DOC;
                        break;

                    default:
                        partKey = PHOTO_KEY_NORMAL;
                        break;
                }
                MultipartBody.Part partFile = ApiRequester.createFormData(partKey, file.getName(), reqFile);
                RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
                // The attach type's numeric value, sent as decimal text.
                RequestBody photoTypeReq = ApiRequester.createRequestBodyParam(Integer.toString(photoType.getValue()));
                // zone is optional; send it only when one is given
                RequestBody body = zoneId != null && zoneId > 0 ? ApiRequester.createRequestBodyParam(Integer.toString(zoneId)) : null;
                Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobPhoto(pacId, body, photoTypeReq, partFile);
                ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                    @Override
                    public void OnSuccess(PacJob pacjob) {
                        // The server's job replaces the local one, so onUploadSuccess receives the
                        // updated job.
                        pacJob = pacjob;
                        onPostExecute(true);
                    }

                    @Override
                    public void OnError(String message) {
                        // OnError and OnFailure both keep the message for onUploadFailed.
                        errorMsg = message;
                        onPostExecute(false);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        errorMsg = message;
                        onPostExecute(false);
                    }
                });
                // null means the server has not replied yet; the callback above delivers the real
                // result.
                return null;
            } else {
                errorMsg = "EMPTY_PHOTO";
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // null results from the framework call are ignored; only the direct calls from the
        // callback or a false return get past here.
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();

            // The listener is optional; without one the task only closes the dialog.
            if (onUploadPhotoListeners != null) {
                if (isSuccess) {
                    onUploadPhotoListeners.onUploadSuccess(pacJob);
                } else {
                    onUploadPhotoListeners.onUploadFailed(errorMsg);
                }
            }
            super.onPostExecute(isSuccess);
        }
    }

    public interface OnUploadPhotoListeners {
        void onUploadSuccess(PacJob updatedPacjob);
        void onUploadFailed(String errorMsg);
    }
}
