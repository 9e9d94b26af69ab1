/*
 * Shows a job's zones in a list dialog and reports the zone the user taps through an
 * OnLocationSelected callback. The constructors only store their arguments. The first show call
 * inflates the layout, fills the list and builds the dialog, and later calls reuse that dialog.
 * Tapping a row passes that zone to the callback and then dismisses the dialog. The Close button
 * cancels without calling the callback, and dismiss and cancel do nothing before the first show.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.ttx.R;
import dev.ttx.adapter.LocationChoiceAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceDialog {

    private android.support.v7.app.AlertDialog alertDialog;
    private Activity activity;
    private PacJob pacJob;
    private LocationChoiceAdapter locationChoiceAdapter;
    private ListView choiceList;
    private OnLocationSelected onLocationSelected;
    /**
     * When true, only zones without a signature date are listed; the three-argument constructor
     * passes false.
     */
    private boolean onlyNotSignatured = false;

    /**
     * Dialog listener*
     */
    public interface OnLocationSelected {
        /**
         * Receives the zone at the tapped row, taken from the adapter by its position.
         */
        void onSelected(PacJobZone jobZone);
    }

    /**
     * @param context
     * @param pacJob
     * @param onlyNotSignatured select job zone only not finished
     * @see PacJob
     */
    public LocationChoiceDialog(Activity context, final PacJob pacJob, OnLocationSelected onLocationSelected, boolean onlyNotSignatured) {
        this.activity = context;
        this.pacJob = pacJob;
        this.pacJob = pacJob;
        this.onLocationSelected = onLocationSelected;
        this.onlyNotSignatured = onlyNotSignatured;
    }


    /**
     * @param context
     * @param pacJob
     * @see PacJob
     */
    public LocationChoiceDialog(Activity context, final PacJob pacJob, OnLocationSelected onLocationSelected) {
        this(context, pacJob, onLocationSelected, false);
    }

    /**
     * Called only from show, and only once. initInstance runs before setView so the list is filled
     * and wired before the dialog is created.
     */
    private void initialDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);
        initInstance(view);
        builder1.setView(view);
        builder1.setPositiveButton(activity.getString(R.string.close),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        alertDialog = builder1.create();
        alertDialog.setTitle(activity.getString(R.string.title_select_location));
    }

    private void initInstance(View dialogView) {
        choiceList = (ListView) dialogView.findViewById(R.id.choiceList);
        List<PacJobZone> pacJobZoneList = new ArrayList<>();
        //begin onlyNotFinishedJobLocation implement
        if (BeanUtils.isNotEmpty(pacJob)
                && BeanUtils.isNotEmpty(pacJob.getPacjobZone())
                && pacJob.getPacjobZone().size() > 0) {
            // Example: if a job has three zones and one has a signature date set, two rows are
            // listed. If the job is null, or its zone list is null or empty, the adapter gets an
            // empty list and the dialog shows no rows.
            if (onlyNotSignatured) {
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate())) {
                        pacJobZoneList.add(pacJobZone);
                    }

                }

            } else {
                // Without the filter, the job's own list object is handed to the adapter as it is.
                pacJobZoneList = pacJob.getPacjobZone();
            }
        }
        locationChoiceAdapter = new LocationChoiceAdapter(activity, pacJobZoneList);
        choiceList.setAdapter(locationChoiceAdapter);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is optional; the dialog closes after a tap whether or not one was
                // given.
                if (onLocationSelected != null) {
                    onLocationSelected.onSelected(locationChoiceAdapter.getItem(position));
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog is built lazily on the first call, so the zone list is computed once and reused
     * by later calls.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, this goes through the dialog's cancel path, as the Close button does.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
