/*
 * Opens the vehicle weight picture dialog for one job and one zone when the view is clicked,
 * through the single-click handling of OnOneClickListener. The constructor stores the job, zone,
 * activity and an optional change listener. On each click, the job and zone are wrapped with
 * Parceler into the dialog's arguments under the keys "PACJOB" and "PACJOB_ZONE". The listener is
 * passed on so the dialog can report job changes back to the caller.
 */
package dev.ttx.listeners;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.dialog.VehicleWeightPictureDialog;

import org.parceler.Parcels;

public class OnClickVehicleWeightPictureForOneDest extends OnOneClickListener {

    private AppCompatActivity activity;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    /**
     * With no change listener the dialog still opens; it is given a null listener unless
     * setOnPacJobDataChangedListener is called before the click.
     */
    public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
        this(activity, pacJob, pacJobZone, null);
    }

    public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone,
                                                 OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Affects only dialogs opened after this call, because the listener is read at click time.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    @Override
    public void onOneClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
        bundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));
        // Each click builds a fresh dialog, so no dialog state carries over between clicks.
        VehicleWeightPictureDialog vehicleWeightPictureDialog = new VehicleWeightPictureDialog();
        vehicleWeightPictureDialog.setArguments(bundle);
        vehicleWeightPictureDialog.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
        // The fragment tag is this class's simple name, shown through the activity's support
        // fragment manager.
        vehicleWeightPictureDialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

}
