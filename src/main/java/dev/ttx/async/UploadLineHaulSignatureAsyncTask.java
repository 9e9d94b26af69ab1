/*
 * Saves a line haul signature bitmap as a temporary PNG and uploads it with the line haul id and a
 * signature type code, while a progress dialog stays open. doInBackground creates the folders and
 * hands the bitmap to ImageUtils, whose callback starts the multipart request. It returns null, so
 * the framework's own onPostExecute call does nothing. The response listener then calls
 * onPostExecute itself with true or false, which closes the dialog, deletes the temporary file on
 * success and gives the server's updated line haul to the listener.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.LineHaulSignatureType;

import io.reactivex.annotations.NonNull;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadLineHaulSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    private Bitmap signature;
    private PacJobLineHaul lineHaul;
    /**
     * Holds the text of a thrown exception or of the server's error; if it is empty, a failure
     * closes the dialog without an alert.
     */
    private String errorMsg;
    /**
     * Set by uploadSignature and deleted after a successful upload.
     */
    private File signatureFile;
    private Listener listener;

    public UploadLineHaulSignatureAsyncTask(@NonNull Activity activity,
                                            @NonNull PacJobLineHaul lineHaul,
                                            @NonNull Bitmap signature,
                                            @NonNull Listener listener) {
        this.activity = activity;
        this.signature = signature;
        this.lineHaul = lineHaul;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // One temporary path per line haul id; for id 42 the file is "signature_temp_42.png" in
        // the app temp folder, so a repeated upload for that id reuses the path.
        String imageDest = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + lineHaul.getId() + ".png";
        try {
            // Both folders are created if missing before the image is written to imageDest.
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
        // null means the outcome is still pending: onPostExecute ignores it, and
        // responseAsyncListener reports the real result later.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();

            if (!isSuccess) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(
                            activity,
                            activity.getString(R.string.title_error),
                            errorMsg);
                }
            } else {
                try {
                    // The temporary PNG is removed only on success, and a failed upload leaves it
                    // in place; a delete error is printed and does not stop the listener call.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listener != null) {
                    listener.onUploaded(lineHaul);
                }
            }
            super.onPostExecute(isSuccess);
        }
    }

    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJobLineHaul>() {
        @Override
        public void OnSuccess(PacJobLineHaul newLineHaul) {
            // The server's copy replaces the local line haul, so the listener receives the updated
            // object.
            lineHaul = newLineHaul;
            onPostExecute(true);
        }

        @Override
        public void OnError(String message) {
            // OnError and OnFailure both keep the message and report failure the same way.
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
        RequestBody lhId = ApiRequester.createRequestBodyParam(Integer.toString(lineHaul.getId()));
        // The type code comes from the state of the line haul being signed.
        String strType = LineHaulSignatureType.getTypeCodeFromLineHaul(lineHaul);
        RequestBody type = ApiRequester.createRequestBodyParam(strType);

        // Sends the id, the type and the file part named "signature"; ApiRequester parses the
        // reply as a PacJobLineHaul for responseAsyncListener.
        Call<ObjectResponse> req = ApiRequester.getService().uploadLineHaulSignature(lhId, type, partFile);
        ApiRequester.Request(req, PacJobLineHaul.class, responseAsyncListener);
    }

    public interface Listener {
        void onUploaded(PacJobLineHaul updatedLineHaul);
    }
}
