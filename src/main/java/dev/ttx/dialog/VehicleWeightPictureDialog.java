/*
 * Shows one job zone's "before" and "after" weight photos as thumbnail rows, and lets allowed
 * users add more. onCreate reads the job and zone from the arguments and fixes which two
 * attachment types apply. onViewCreated decides whether the add buttons appear and fills the rows.
 * Each add button starts the camera with its own request code, and onActivityResult maps that code
 * back to the before or after type before the compressed photo goes to an upload task. On success,
 * the returned job and its matching zone replace the held ones, the rows are rebuilt and the
 * listener is told; a failure shows an alert.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.async.UploadPacJobPhotoAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.util.List;

import org.parceler.Parcels;

/**
 * Vehicle weight photos of one zone: the photos taken before and after loading (pick-up zone) or
 * unloading (delivery zone). Arguments: "PACJOB" and "PACJOB_ZONE", both Parcels-wrapped. A new
 * photo is taken with the camera and uploaded as the matching WEIGHT_* type; the job returned by
 * the server goes to OnPacJobDataChangedListener.
 */
public class VehicleWeightPictureDialog extends DialogFragment {

    /**
     * These codes filter camera results in onActivityResult and also decide whether a photo is
     * "before" or "after".
     */
    private static final int REQUEST_CODE_PHOTO_BEFORE = 71;
    private static final int REQUEST_CODE_PHOTO_AFTER = 72;

    /**
     * A plain field kept outside the arguments, so it is not restored if the system recreates the
     * fragment and must be set again.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    private PacJob pacJob;
    private PacJobZone pacJobZone;
    /**
     * Set once in onCreate from the zone type, then used both to filter the displayed photos and
     * to label uploads.
     */
    private PacJobAttachType typeBefore;
    private PacJobAttachType typeAfter;

    private CameraManager cameraManager;
    private RequestOptions glideRequestOptions;

    private TextView weightPictureZoneName;
    private LinearLayout weightBeforePhotoContainer;
    private LinearLayout weightAfterPhotoContainer;
    private Button btnAddWeightBeforePhoto;
    private Button btnAddWeightAfterPhoto;
    private Button btnClose;

    /**
     * A fragment needs a public no-argument constructor; all data comes in through setArguments.
     */
    public VehicleWeightPictureDialog() {
    }

    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped; the zone line in the layout acts as the heading.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle bundle = getArguments();
        // Without arguments, pacJob and pacJobZone stay null, and displayData and
        // savePhotoAndUpload then do nothing.
        if (bundle != null) {
            pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            pacJobZone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
        }

        // Pick-up zones carry the *_RECEIVE weight types, delivery zones the *_SHIPPING ones.
        if (pacJobZone != null && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
            typeBefore = PacJobAttachType.WEIGHT_BEFORE_SHIPPING;
            typeAfter = PacJobAttachType.WEIGHT_AFTER_SHIPPING;
        } else {
            // A null zone also ends up here, so the receive types are the default.
            typeBefore = PacJobAttachType.WEIGHT_BEFORE_RECEIVE;
            typeAfter = PacJobAttachType.WEIGHT_AFTER_RECEIVE;
        }

        // Created before any view exists, because both OnClickTakePhoto and onActivityResult use
        // it.
        cameraManager = new CameraManager(getActivity(), 60);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; they are filled in onViewCreated.
        View v = inflater.inflate(R.layout.dialog_vehicle_weight_picture, container, false);
        weightPictureZoneName = (TextView) v.findViewById(R.id.weightPictureZoneName);
        weightBeforePhotoContainer = (LinearLayout) v.findViewById(R.id.weightBeforePhotoContainer);
        weightAfterPhotoContainer = (LinearLayout) v.findViewById(R.id.weightAfterPhotoContainer);
        btnAddWeightBeforePhoto = (Button) v.findViewById(R.id.btnAddWeightBeforePhoto);
        btnAddWeightAfterPhoto = (Button) v.findViewById(R.id.btnAddWeightAfterPhoto);
        btnClose = (Button) v.findViewById(R.id.btnClose);

        btnAddWeightBeforePhoto.setOnClickListener(new OnClickTakePhoto(REQUEST_CODE_PHOTO_BEFORE));
        btnAddWeightAfterPhoto.setOnClickListener(new OnClickTakePhoto(REQUEST_CODE_PHOTO_AFTER));
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One set of options for every thumbnail: centre-cropped, with a placeholder while loading
        // and an error icon if loading fails.
        glideRequestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Photos are added by drivers and shipping users while the job is open; hub users only
        // look, as on the job's own zone menu.
        UserManager userManager = UserManager.getInstance();
        // With no job there is no status, so canAddPhoto is false.
        PacJobStatusCode pacJobStatusCode = pacJob != null ? DataUtils.getPacJobStatusCode(pacJob) : null;
        // For example, a driver who is not a hub user on a FINISHED job sees no add buttons. The
        // same driver sees them on a job whose status is non-null and is not FINISHED, CLOSED or
        // CANCELLED.
        boolean canAddPhoto = (userManager.isDriver() || userManager.isShipping()) && !userManager.isHubUser()
                && pacJobStatusCode != null
                && pacJobStatusCode != PacJobStatusCode.FINISHED
                && pacJobStatusCode != PacJobStatusCode.CLOSED
                && pacJobStatusCode != PacJobStatusCode.CANCELLED;
        btnAddWeightBeforePhoto.setVisibility(canAddPhoto ? View.VISIBLE : View.GONE);
        btnAddWeightAfterPhoto.setVisibility(canAddPhoto ? View.VISIBLE : View.GONE);

        displayData();
    }

    /**
     * Rebuilds the heading and both rows from pacJobZone; runs when the view is created and again
     * after each successful upload.
     */
    private void displayData() {
        if (pacJobZone == null) {
            return;
        }
        String zoneTypeText = getString(pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ? R.string.title_send : R.string.title_receive);
        String zoneName = !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-";
        // Reads as the send or receive title, then " : ", then the zone name or "-".
        weightPictureZoneName.setText(zoneTypeText + " : " + zoneName);

        List<PacJobAttach> zoneAttach = pacJobZone.getZoneAttach();
        // Each row gets only the attachments whose type matches this zone's before or after type.
        addPhotoToContainer(weightBeforePhotoContainer, DataUtils.filterPacJobAttachByType(zoneAttach, typeBefore));
        addPhotoToContainer(weightAfterPhotoContainer, DataUtils.filterPacJobAttachByType(zoneAttach, typeAfter));
    }

    /**
     * Clears the row first, so calling it again replaces the thumbnails instead of adding to them;
     * an empty list leaves the row empty.
     */
    private void addPhotoToContainer(LinearLayout container, List<PacJobAttach> attachList) {
        container.removeAllViews();
        // Once detached there is no context for sizes or views, so the row stays cleared.
        if (getActivity() == null) {
            return;
        }
        // AppUtils.convertSizeToDP converts 72 and 5 into the thumbnail edge and the gap to its
        // right.
        int layoutSize = AppUtils.convertSizeToDP(getActivity(), 72);
        int layoutMargin = AppUtils.convertSizeToDP(getActivity(), 5);

        for (PacJobAttach pacJobAttach : attachList) {
            // Final so that the click listener below captures this attachment's URL.
            final String url = DataUtils.generatePacJobAttachURL(pacJobAttach);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutSize, layoutSize);
            layoutParams.rightMargin = layoutMargin;

            ImageView imageView = new ImageView(getActivity());
            imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    new ViewImageDialog(getActivity(), url).show();
                }
            });
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(url).apply(glideRequestOptions).into(imageView);

            container.addView(imageView);
        }
    }

    private class OnClickTakePhoto extends OnOneClickListener {
        private int requestCode;

        OnClickTakePhoto(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onOneClick(View v) {
            // Passes this fragment and the request code so the capture can be matched back in
            // onActivityResult.
            cameraManager.takePhotoInFragment(VehicleWeightPictureDialog.this, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and request codes from elsewhere are ignored.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_PHOTO_BEFORE || requestCode == REQUEST_CODE_PHOTO_AFTER)) {
            // Runs first so that cameraManager holds the captured photo when savePhotoAndUpload
            // reads it.
            cameraManager.resultTakePhoto(requestCode, resultCode, data);
            savePhotoAndUpload(requestCode == REQUEST_CODE_PHOTO_BEFORE ? typeBefore : typeAfter);
        }
    }

    /**
     * Compresses the captured photo into the app temp folder and uploads it for this zone.
     */
    private void savePhotoAndUpload(PacJobAttachType photoType) {
        // Without a job, a zone or a captured bitmap there is nothing to upload, and no progress
        // dialog is opened.
        if (pacJob == null || pacJobZone == null || BeanUtils.isNull(cameraManager.getPhotoAsBitmap())) {
            return;
        }
        // Every local failure below closes this dialog; on the upload path, this method leaves it
        // open.
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
        try {
            // Saves as JPEG at quality 50; the same "temp" name and folder arguments are passed
            // for every capture.
            String dest = cameraManager.savePhotoWithCompress("temp", AppConstant.DIR_APP_TMP, Bitmap.CompressFormat.JPEG, 50, 720, 480);
            // An empty path means saving failed, so the user gets a toast instead of an upload.
            if (!TextUtils.isEmpty(dest)) {
                UploadPacJobPhotoAsyncTask task = new UploadPacJobPhotoAsyncTask(getActivity(), pacJob, photoType,
                        pacJobZone.getZoneId(), dest, onUploadPhotoListeners);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                DialogUtils.dismissProgressDialog();
                AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
            }
        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            e.printStackTrace();
            AppUtils.showToast(getActivity(), e.getMessage());
        }
    }

    /**
     * Upload callbacks can arrive after the dialog has closed, which is why the isAdded and
     * getActivity checks are needed.
     */
    private UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners() {
        @Override
        public void onUploadSuccess(PacJob updatedPacjob) {
            // A null job changes nothing, and the listener is not called.
            if (updatedPacjob == null) {
                return;
            }
            pacJob = updatedPacjob;
            // The zone is taken from the returned job, so the new photo shows up.
            if (BeanUtils.isNotEmpty(updatedPacjob.getPacjobZone()) && pacJobZone != null) {
                for (PacJobZone zone : updatedPacjob.getPacjobZone()) {
                    // Zones are matched by id; if none matches, the old zone and its photos remain
                    // on screen.
                    if (zone != null && zone.getZoneId() == pacJobZone.getZoneId()) {
                        pacJobZone = zone;
                        break;
                    }
                }
            }
            // Skipped once the fragment is detached, but the listener below is still told.
            if (isAdded()) {
                displayData();
            }
            if (onPacJobDataChangedListener != null) {
                onPacJobDataChangedListener.onPacJobChanged(updatedPacjob);
            }
        }

        @Override
        public void onUploadFailed(String errorMsg) {
            // If the fragment has no activity, the error is dropped without being shown.
            if (getActivity() != null) {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMsg);
            }
        }
    };
}
