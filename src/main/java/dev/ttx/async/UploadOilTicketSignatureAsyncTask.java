/*
 * Saves a signature bitmap for a job's oil ticket as a temporary PNG and uploads it with the
 * ticket's ids and a signer type, while a progress dialog stays open. doInBackground creates the
 * folders and passes the bitmap to ImageUtils, whose callback builds and starts the multipart
 * request. It returns null, so the framework's own onPostExecute call is ignored.
 * responseAsyncListener later calls onPostExecute with true or false; on success the temporary
 * file is deleted and the server's updated ticket goes to the callback, and on failure a non-empty
 * error is shown in an alert.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadOilTicketSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Sent as the upload's type field in decimal; for example, a driver signature sends "1".
     */
    public static final int OIL_TICKET_TYPE_DRIVER = 1;
    public static final int OIL_TICKET_TYPE_GAS_STATION_STAFF = 2;

    private Activity activity;
    private Bitmap signature;
    private PacJob pacJob;
    private PacJobOilTicket pacJobOilTicket;
    private String errorMsg;
    private File signatureFile;
    /**
     * Expected to be one of the OIL_TICKET_TYPE_ constants; it is sent as given without a check.
     */
    private int signatureType;
    /**
     * Optional callback, called only after a successful upload.
     */
    private OnOilTicketSignatureUploaded onOilTicketSignatureUploaded;

    public UploadOilTicketSignatureAsyncTask(Activity activity,
                                             PacJob pacJob,
                                             PacJobOilTicket pacJobOilTicket,
                                             int signatureType,
                                             Bitmap signature,
                                             OnOilTicketSignatureUploaded onOilTicketSignatureUploaded) {
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobOilTicket = pacJobOilTicket;
        this.signatureType = signatureType;
        this.onOilTicketSignatureUploaded  = onOilTicketSignatureUploaded;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The file is named after the job's pac id, not the ticket; pac id 7 gives
        // "signature_temp_7.png", so every ticket of one job writes to the same path.
        String imageDest = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJob.getPacId() + ".png";
        try {
            // Both folders are created if missing before the PNG is written.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }
            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }
            ImageUtils.saveImageFile(activity, imageDest, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                @Override
                public void onImageGenerated(String dest) {
                    uploadSignature(dest);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.getMessage();
            return false;
        }
        // null marks the outcome as pending; onPostExecute ignores it until responseAsyncListener
        // calls it with a real result.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();

            if (!isSuccess) {
                // Without an error message, a failure just closes the dialog and shows nothing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(
                            activity,
                            activity.getString(R.string.title_error),
                            errorMsg);
                }
            } else {
                try {
                    // The temporary PNG is deleted only after success; a delete error is printed
                    // and the callback still runs.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (onOilTicketSignatureUploaded != null) {
                    onOilTicketSignatureUploaded.uploadSuccess(pacJobOilTicket);
                }
            }
            super.onPostExecute(isSuccess);
        }
    }

    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJobOilTicket>() {
        @Override
        public void OnSuccess(PacJobOilTicket newPacJobOilTicket) {
            // The server's version replaces the local ticket, and that version is what
            // uploadSuccess receives.
            pacJobOilTicket = newPacJobOilTicket;
            onPostExecute(true);
        }

        @Override
        public void OnError(String message) {
            // OnError and OnFailure are handled alike: keep the message and report failure.
            errorMsg = message;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            errorMsg = message;
            onPostExecute(false);
        }
    };

    private void uploadSignature(String dest) {
        signatureFile = new File(dest);
        RequestBody reqFile = ApiRequester.createRequestBodyImage(signatureFile);
        MultipartBody.Part partFile = ApiRequester.createFormData("signature", signatureFile.getName(), reqFile);
        // Both ids come from the ticket, so the job is used only to name the temporary file.
        RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketPacId()));
        RequestBody ticketId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketId()));
        RequestBody type = ApiRequester.createRequestBodyParam(Integer.toString(signatureType));

        // The reply is parsed as a PacJobOilTicket and passed to responseAsyncListener.
        Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobOilTicketSignature(pacId, ticketId, type, partFile);
        ApiRequester.Request(req, PacJobOilTicket.class, responseAsyncListener);
    }

    public interface OnOilTicketSignatureUploaded {
        void uploadSuccess(PacJobOilTicket updatedOilTicket);
    }
}
