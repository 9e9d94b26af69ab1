/*
 * Lets a user pick an obstacle reason for a job from a spinner, add a free-text note, set a
 * return-to-sender checkbox and submit all of that to the server. Reasons come from the list given
 * to the constructor or, when that list is empty, from a JSON list stored in shared preferences.
 * displayData turns each reason into a label, records label-to-reason in pacJobObstacleMapper,
 * fills the spinner and opens the dialog. Save asks for confirmation and sends the job's pac id,
 * the reason id, the note and the checkbox state. On success it hands the updated job to the
 * listener and closes.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.listeners.OnPacJobDataChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class JobObstacleDialog {
    private AlertDialog alertDialog;
    private Spinner spnJobObstacleSelect;
    private EditText edtJobObstacleRemark;
    private CheckBox chkReturnToSender;
    private TextView txtReturnToSenderDesc;
    private Button btnSave;
    private Button btnCancel;

    /**
     * Rebuilt on every show; validateDataAndSave reads the chosen label back from it.
     */
    private ArrayAdapter<String> spnJobObstacleAdapter;

    private AppCompatActivity activity;

    private PacJob pacJob;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    /**
     * Starts empty, so a null constructor argument still leaves a list for displayData to loop
     * over.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();
    /**
     * Maps each spinner label to its reason. Entries from earlier shows are kept and overwritten
     * by equal labels, and of two reasons with the same label only the last stays reachable.
     */
    private Map<String, PacJobRejectRemark> pacJobObstacleMapper = new HashMap<>();

    public JobObstacleDialog(
            AppCompatActivity activity,
            PacJob pacJob,
            List<PacJobRejectRemark> pacJobRejectRemarkList,
            OnPacJobDataChangedListener onPacJobDataChangedListener)
    {
        this.activity = activity;
        this.pacJob = pacJob;
        // A non-null list is kept by reference, so a later fill from shared preferences changes
        // the caller's list too.
        if (pacJobRejectRemarkList != null) {
            this.pacJobRejectRemarkList = pacJobRejectRemarkList;
        }

        this.onPacJobDataChangedListener = onPacJobDataChangedListener;

        // The views exist after construction, but nothing appears until show is called.
        initialDialog();
    }

    private void initialDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_job_obstacle, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView)
    {
        spnJobObstacleSelect = dialogView.findViewById(R.id.spnJobObstacleSelect);
        edtJobObstacleRemark = dialogView.findViewById(R.id.edtJobObstacleRemark);
        chkReturnToSender = dialogView.findViewById(R.id.chkReturnToSender);
        txtReturnToSenderDesc = dialogView.findViewById(R.id.txtReturnToSenderDesc);
        btnSave = dialogView.findViewById(R.id.btnSave);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateDataAndSave();
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        // Shows the explanation text only while the box is checked. The listener is registered
        // before the default check below, so that check fires it and the text starts visible.
        chkReturnToSender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (txtReturnToSenderDesc != null) {
                    if (isChecked) {
                        txtReturnToSenderDesc.setVisibility(View.VISIBLE);
                    } else {
                        txtReturnToSenderDesc.setVisibility(View.GONE);
                    }
                }
            }
        });

        // set default checked is true.
        chkReturnToSender.setChecked(true);
    }

    /**
     * Shows nothing when the job is null, because displayData skips everything in that case.
     */
    public void show()
    {
        displayData();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Replaces the reason list only when the stored JSON parses to at least one item. A missing or
     * empty preference, an empty parsed list or a parse exception leaves the current list
     * unchanged.
     */
    private void loadPacJobRejectRemarkListFromSharedPreference()
    {
        String tmpJsonPacJobRemarkList = SharedPreferenceUtils.getInstance()
                .getStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST");

        if (!TextUtils.isEmpty(tmpJsonPacJobRemarkList)) {
            try
            {
                List<PacJobRejectRemark> tmpPacJobRejectRemark =
                        JsonUtils.fromJsonToObjectList(activity, tmpJsonPacJobRemarkList, PacJobRejectRemark.class);

                if (tmpPacJobRejectRemark != null && tmpPacJobRejectRemark.size() > 0) {
                    // Refilling in place keeps the same list object that the constructor stored.
                    if (pacJobRejectRemarkList != null) {
                        pacJobRejectRemarkList.clear();
                        pacJobRejectRemarkList.addAll(tmpPacJobRejectRemark);
                    } else {
                        pacJobRejectRemarkList = tmpPacJobRejectRemark;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void displayData() {
        if (pacJob != null) {
            // Shared preferences are only a fallback: a non-empty list from the constructor is
            // never replaced.
            if (pacJobRejectRemarkList == null || (pacJobRejectRemarkList != null && pacJobRejectRemarkList.size() == 0)) {
                loadPacJobRejectRemarkListFromSharedPreference();
            }

            ArrayList<String> remarkTextList = new ArrayList<>();
            for (PacJobRejectRemark pacJobRejectRemark : pacJobRejectRemarkList) {
                if (pacJobRejectRemark != null) {
                    // The label is the name, then " - " and the detail when a detail is present.
                    // For example, name "N" with detail "D" gives "N - D", and an empty name with
                    // detail "D" gives " - D".
                    StringBuilder nameBuilder = new StringBuilder();

                    if (!TextUtils.isEmpty(pacJobRejectRemark.getName())) {
                        nameBuilder.append(pacJobRejectRemark.getName());
                    }

                    if (!TextUtils.isEmpty(pacJobRejectRemark.getDetail())) {
                        nameBuilder.append(" - ");
                        nameBuilder.append(pacJobRejectRemark.getDetail());
                    }

                    // A reason with neither name nor detail yields an empty label, which still
                    // fills a spinner row but is rejected on save.
                    remarkTextList.add(nameBuilder.toString());
                    pacJobObstacleMapper.put(nameBuilder.toString(), pacJobRejectRemark);
                }
            }

            if (spnJobObstacleSelect != null) {
                spnJobObstacleAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, remarkTextList);
                spnJobObstacleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnJobObstacleSelect.setAdapter(spnJobObstacleAdapter);
            }

            // Opens the dialog even when no reasons were found, which leaves the spinner empty.
            alertDialog.show();
        }
    }

    private void validateDataAndSave()
    {
        int selectedPos = spnJobObstacleSelect.getSelectedItemPosition();
        // With nothing selected the text is null, which leads to the prompt in the else branch.
        final String selectedText = selectedPos != Spinner.INVALID_POSITION ? spnJobObstacleAdapter.getItem(selectedPos) : null;
        // Continues only for a non-empty label that maps to a reason; otherwise the user is asked
        // to choose one.
        if (!TextUtils.isEmpty(selectedText) && pacJobObstacleMapper.get(selectedText) != null)
        {
            DialogUtils.showConfirmDialog(activity,
                    activity.getString(R.string.confirm_save_job_obstacle),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

                            // Looked up again when the user confirms, using the label captured
                            // when Save was tapped.
                            final PacJobRejectRemark selectedPacJobRejectRemark = pacJobObstacleMapper.get(selectedText);

                            // The note is sent as typed, possibly empty; it is null only if the
                            // layout has no note field.
                            String obstacleRemark = null;
                            if (edtJobObstacleRemark != null) {
                                obstacleRemark = edtJobObstacleRemark.getText().toString();
                            }

                            boolean isReturnSender = false;
                            if (chkReturnToSender != null && chkReturnToSender.isChecked()) {
                                isReturnSender = true;
                            }

                            Call<ObjectResponse> req = ApiRequester.getService().addPacJobReJectRemarkValue(
                                    pacJob.getPacId(),
                                    selectedPacJobRejectRemark.getId(),
                                    obstacleRemark,
                                    isReturnSender
                            );

                            // The response is parsed as a PacJob. Every outcome first removes the
                            // progress dialog opened above.
                            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                                @Override
                                public void OnSuccess(PacJob updatedPacJob) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, null,
                                            activity.getString(R.string.save_successfully),
                                            new DialogUtils.OnOneClickListener() {
                                                @Override
                                                public void onOneClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    );

                                    // The listener gets the server's updated job; this dialog's
                                    // own pacJob field is left unchanged.
                                    if (onPacJobDataChangedListener != null) {
                                        onPacJobDataChangedListener.onPacJobChanged(updatedPacJob);
                                    }

                                    // The obstacle dialog closes only on success. On error or
                                    // failure it stays open with its input, so the user can try
                                    // again.
                                    dismiss();
                                }

                                @Override
                                public void OnError(String message) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }

                                @Override
                                public void OnFailure(String message, Throwable throwable) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }
                            });
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    activity.getString(R.string.confirm),
                    activity.getString(R.string.cancel)
            );
        }
        else
        {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.title_select_job_obstacle));
        }
    }
}
