/*
 * Builds a list dialog of the actions that fit this zone now, then dispatches the tapped row. Row
 * labels and action ids are kept in two parallel lists, so the tapped row position maps back to an
 * action. The remark action opens InputRemarkDialog and posts the text to the server; the job in
 * the reply replaces the held pacJob and goes to the listener. The weight picture action hands off
 * to OnClickVehicleWeightPictureForOneDest, and the signature action opens an image path built by
 * the API service.
 */
package dev.ttx.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.dialog.InputRemarkDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.listeners.OnClickVehicleWeightPictureForOneDest;
import dev.ttx.listeners.OnPacJobDataChangedListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The action menu of one job zone (the "more" button of a location). Drivers and shipping users
 * of an open job can edit the zone's driver remark and its vehicle weight photos; a signed zone
 * also offers its signature image. A job changed by an action goes to OnPacJobDataChangedListener.
 */
public class PacJobZoneMenuManager {

    /**
     * Internal keys only: they are stored in menuIds and matched in the click switch, so they just
     * need to be distinct.
     */
    private static final int MENU_DRIVER_REMARK = 1;
    private static final int MENU_VEHICLE_WEIGHT_PICTURE = 2;
    private static final int MENU_VIEW_SIGNATURE = 3;

    private AppCompatActivity activity;
    /**
     * Replaced by the server's job after a successful remark save, so later actions from this
     * manager use the updated job.
     */
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public PacJobZoneMenuManager(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
    }

    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Shows the actions that apply to this zone now. With none, nothing opens.
     */
    public void showMenuList() {
        if (BeanUtils.isNull(pacJob) || BeanUtils.isNull(pacJobZone)) {
            return;
        }

        // Both lists grow in step, so the adapter row index picks the same position in menuIds. An
        // editable, signed zone gives [1, 2, 3]; a signed zone that is not editable gives [3], so
        // row 0 maps to MENU_VIEW_SIGNATURE.
        final List<Integer> menuIds = new ArrayList<>();
        List<String> menuTexts = new ArrayList<>();

        if (isZoneEditable()) {
            menuIds.add(MENU_DRIVER_REMARK);
            menuTexts.add(activity.getString(R.string.title_driver_remark));
            menuIds.add(MENU_VEHICLE_WEIGHT_PICTURE);
            menuTexts.add(activity.getString(R.string.title_vehicle_weight_picture));
        }
        // Depends only on a stored signature date, not on role or job status, so even a finished
        // job or a hub user gets this entry.
        if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
            menuIds.add(MENU_VIEW_SIGNATURE);
            menuTexts.add(activity.getString(R.string.title_view_signature));
        }

        if (menuIds.isEmpty()) {
            return;
        }

        // Falls back to the zone detail; when both are empty the dialog has no title.
        String zoneName = !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
        if (!TextUtils.isEmpty(zoneName)) {
            dialogBuilder.setTitle(zoneName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, menuTexts);
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the list first, so the next dialog does not open on top of it.
                dialog.dismiss();
                switch (menuIds.get(which)) {
                    case MENU_DRIVER_REMARK:
                        showDriverRemarkDialog();
                        break;
                    case MENU_VEHICLE_WEIGHT_PICTURE:
                        // A new handler is made on each tap with the current job, zone and
                        // listener, then invoked directly with no view.
                        new OnClickVehicleWeightPictureForOneDest(activity, pacJob, pacJobZone, onPacJobDataChangedListener).onClick(null);
                        break;
                    case MENU_VIEW_SIGNATURE:
                        showZoneSignature();
                        break;
                }
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Drivers and shipping users edit a zone while the job is not finished, closed or cancelled.
     * Hub users never do (the job detail hides their zone menu for the same reason).
     */
    private boolean isZoneEditable() {
        UserManager userManager = UserManager.getInstance();
        PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        // A status that matches none of the three ended states counts as open, and so does a null
        // status under Java's != comparison.
        return (userManager.isDriver() || userManager.isShipping()) && !userManager.isHubUser()
                && pacJobStatusCode != PacJobStatusCode.FINISHED
                && pacJobStatusCode != PacJobStatusCode.CLOSED
                && pacJobStatusCode != PacJobStatusCode.CANCELLED;
    }

    private void showDriverRemarkDialog() {
        InputRemarkDialog inputRemarkDialog = new InputRemarkDialog(activity, new InputRemarkDialog.InputRemarkCallback() {
            @Override
            public void onConfirmed(String remark) {
                saveDriverRemark(remark);
            }
        });
        inputRemarkDialog.setInputRemarkTitle(activity.getString(R.string.title_driver_remark));
        // Prefills the saved remark, so the user edits the existing text instead of retyping it.
        inputRemarkDialog.setExistRemark(pacJobZone.getZoneDriverRemark());
        inputRemarkDialog.show();
    }

    private void saveDriverRemark(String remark) {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
        // A null remark is sent as an empty string, so clearing the remark still goes to the
        // server as a save.
        Call<ObjectResponse> req = ApiRequester.getService().savePacJobZoneDriverRemark(pacJob.getPacId(), pacJobZone.getZoneId(), remark != null ? remark : "");
        // The reply is parsed as a PacJob. Each of the three callbacks dismisses the progress
        // dialog shown above.
        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob newPacJob) {
                DialogUtils.dismissProgressDialog();
                // With an empty reply the progress dialog closes, but the held job stays as it was
                // and the listener is not told.
                if (BeanUtils.isNotNull(newPacJob)) {
                    pacJob = newPacJob;
                    if (onPacJobDataChangedListener != null) {
                        onPacJobDataChangedListener.onPacJobChanged(newPacJob);
                    }
                }
            }

            @Override
            public void OnError(String message) {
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

    private void showZoneSignature() {
        // The service builds the image path from the job and zone ids; loading and display are
        // left to ViewImageDialog.
        ViewImageDialog.showSignature(activity, ApiRequester.getService().getSignaturePathByZoneId(pacJob.getPacId(), pacJobZone.getZoneId()));
    }
}
