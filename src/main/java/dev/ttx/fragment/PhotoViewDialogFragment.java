/*
 * Shows one photo full-screen in a dialog, loaded through Glide from a path in the fragment's
 * arguments, with buttons to go back, rotate, delete and save the picture. The arguments drive
 * setup in onActivityCreated: "PHOTO_PATH" picks the image, and CAN_DELETE decides whether the
 * delete button stays. A failed Glide load sets a flag that turns rotate, delete and download into
 * no-ops from then on. Delete removes nothing itself; it hands the arguments bundle back through
 * Listener, which the caller must set with setListener. A static field holds the latest instance
 * made by newInstance and is cleared when that instance is destroyed.
 */
package dev.ttx.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.ImageUtils;

import java.io.File;

public class PhotoViewDialogFragment extends DialogFragment {

    /**
     * Argument key for whether deleting is allowed; when it is false or absent, the delete button
     * is unwired and hidden.
     */
    public static final String BUNDLE_KEY_CAN_DELETE = "CAN_DELETE";

    /**
     * Points at the most recent fragment from newInstance; onDestroy clears it only if it still
     * points at the fragment being destroyed, so destroying an older one leaves a newer one
     * recorded.
     */
    private static PhotoViewDialogFragment instance;
    private Listener listener;

    private ImageButton btnBack, btnPhotoDelete, btnPhotoRotate, btnPhotoDownload;
    private PhotoView photoView;
    /**
     * Only ever set to true in this class; once set, the rotate, delete and download handlers all
     * do nothing.
     */
    private boolean isGlideError = false;

    private RequestOptions glideRequestOptions;
    private RequestListener<Drawable> glideRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide go on to show the error drawable from
            // glideRequestOptions.
            isGlideError = true;
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide put the loaded drawable into the view as usual.
            return false;
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            dismiss();
        }
    };

    private OnOneClickListener onClickDelete = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Delete is only passed on when a picture is actually showing, it loaded without
            // error, and a listener has been set.
            if(!isGlideError
                    && getActivity() != null
                    && listener != null
                    && photoView != null
                    && photoView.getDrawable() != null) {
                // The fragment's own arguments go back to the caller, so it can tell which photo
                // to delete from the values it put there.
                listener.onDelete(getArguments());
            }
        }
    };

    private OnOneClickListener onClickDownload = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(!isGlideError
                    && getActivity() != null
                    && photoView != null
                    && photoView.getDrawable() != null) {

                try {
                    DataUtils.checkDCIMDirectory();
                    // This cast expects Glide to have shown a BitmapDrawable; any other drawable
                    // type throws and ends in the error toast below.
                    Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    String saveDirectory = DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd");
                    // The name is "LPP_", then the date as yyyy_MM_dd, then "_", then the current
                    // time in milliseconds, so two saves on the same day still get different
                    // names.
                    String saveFileName = "LPP_" + saveDirectory + "_" + DateUtils.getCurrentTimeInMillis();

                    // The success toast is shown from the callback, so it appears only when
                    // saveImageFile reports the destination.
                    ImageUtils.saveImageFile(getActivity(),
                            AppConstant.DIR_DCIM_THGPS + File.separator + saveFileName,
                            bitmap,
                            Bitmap.CompressFormat.JPEG,
                            new ImageUtils.OnImageGeneratedListeners() {
                                @Override
                                public void onImageGenerated(String dest) {
                                    AppUtils.showToast(getActivity(), getString(R.string.info_picture_saved));
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                }
            }
        }
    };

    private OnOneClickListener onClickRotate = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(!isGlideError && photoView != null && getActivity() != null) {
                try {
                    // Rotates the bitmap that is currently displayed, so each press adds another
                    // 90 degrees: four presses bring the photo back to where it started.
                    Bitmap bitmap = ImageUtils.rotateBitmap(((BitmapDrawable) photoView.getDrawable()).getBitmap(), 90);
                    // The rotated bitmap is loaded again through Glide with a time-based
                    // signature, so a cached earlier result is not reused.
                    Glide.with(getActivity())
                            .setDefaultRequestOptions(glideRequestOptions)
                            .load(bitmap)
                            .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                            .into(photoView);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), e.getMessage());
                }
            }
        }
    };

    /**
     * Also records the new fragment in the static field; callers set the arguments and the
     * listener on the result before showing it.
     */
    public static PhotoViewDialogFragment newInstance() {
        instance = new PhotoViewDialogFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar, so the photo fills the display.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All four buttons are wired here; onActivityCreated later removes the delete handler when
        // CAN_DELETE is false.
        View v = inflater.inflate(R.layout.fragment_photo_view_dialog, container, false);
        btnBack = (ImageButton) v.findViewById(R.id.btnSliderBack);
        btnPhotoRotate = (ImageButton) v.findViewById(R.id.btnSliderPhotoRotate);
        btnPhotoDelete = (ImageButton) v.findViewById(R.id.btnSliderPhotoDelete);
        btnPhotoDownload = (ImageButton) v.findViewById(R.id.btnSliderPhotoDownload);
        photoView = (PhotoView) v.findViewById(R.id.zoomageView);

        btnBack.setOnClickListener(onClickBack);
        btnPhotoRotate.setOnClickListener(onClickRotate);
        btnPhotoDelete.setOnClickListener(onClickDelete);
        btnPhotoDownload.setOnClickListener(onClickDownload);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before onActivityCreated uses it for the first load: centerInside fits the whole
        // photo in the view, and the error drawable replaces a failed load.
        glideRequestOptions = new RequestOptions().centerInside().error(R.drawable.ic_action_explanation_red);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isAdded() && getActivity() != null) {
            Bundle bundle = getArguments();
            if(bundle != null) {
                // With a missing or empty path nothing is loaded, so getDrawable stays null and
                // delete and download skip.
                String path = bundle.getString("PHOTO_PATH", null);
                boolean canDelete = bundle.getBoolean(BUNDLE_KEY_CAN_DELETE, false);
                if(!canDelete) {
                    btnPhotoDelete.setOnClickListener(null);
                    btnPhotoDelete.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(path)) {
                    // The time-based signature means this path is not served from Glide's cache,
                    // so a file replaced at the same path shows its new contents.
                    Glide.with(getActivity())
                            .setDefaultRequestOptions(glideRequestOptions)
                            .load(path)
                            .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                            .listener(glideRequestListener)
                            .into(photoView);
                }
            }
        }
    }

    /**
     * Without this call the delete button does nothing, because onClickDelete requires a listener.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to carry out the delete; it receives the arguments bundle the dialog
     * was shown with.
     */
    public interface Listener {
        void onDelete(Bundle bundle);
    }
}
