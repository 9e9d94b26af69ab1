/*
 * Displays one image in an AlertDialog with a close button. The constructor builds the dialog, and
 * show() starts a Glide load into its ImageView, bypassing both memory and disk caches, before
 * opening it. showSignature is the entry point for stored signatures. It runs a server call under
 * a progress dialog, joins the returned relative path to the server address, and opens a new
 * instance with that URL.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import retrofit2.Call;

/**
 * Shows one image from an absolute URL (for example a stored signature) in a dialog with a close
 * button. The image is loaded with Glide when the dialog is shown.
 */
public class ViewImageDialog {

    private Activity activity;
    private String imageUrl;
    private AlertDialog alertDialog;
    private ImageView viewImage;

    /**
     * Builds the dialog at once; the image is not loaded until show().
     */
    public ViewImageDialog(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the AlertDialog supplies the container.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_view_image, null);
        viewImage = (ImageView) dialogView.findViewById(R.id.viewImage);
        builder.setView(dialogView);
        builder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
    }

    public void show() {
        // The signature files keep their name when re-signed, so the cache is skipped to always
        // show the current one.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Bound to the activity, so the load follows the activity's lifecycle.
        Glide.with(activity)
                .load(imageUrl)
                .apply(requestOptions)
                .into(viewImage);

        alertDialog.show();
    }

    /**
     * Asks the server for a signature path (relative to the server root) and shows that image; no
     * path, or a failed call, gives an alert.
     */
    public static void showSignature(final Activity activity, Call<ObjectResponse> call) {
        // The progress dialog cannot be cancelled by the user; each callback below closes it
        // before showing a result or an alert.
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
        ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
            @Override
            public void OnSuccess(SignaturePath response) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {
                    // Plain concatenation with no separator added, so the server string and the
                    // path must join correctly as they are.
                    new ViewImageDialog(activity, HttpManager.getInstance().getServer() + response.getPath()).show();
                } else {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_image_please_try_again));
                }
            }

            @Override
            public void OnError(String message) {
                // OnError and OnFailure behave the same: the request's message becomes the alert
                // body.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }
        });
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
