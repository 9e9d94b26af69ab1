/*
 * Lets a user choose a line-haul driver from a searchable spinner and returns the chosen driver to
 * a Listener. The first show fetches the driver list from the server behind a progress dialog,
 * labels each driver, records label-to-driver in driverMapper, fills the spinner and opens the
 * dialog. Later shows reuse the loaded adapter, reset the selection to the first row and open the
 * dialog without another request. Confirm passes the driver for the selected label to the
 * listener, and Cancel closes the dialog.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class LineHaulDriverSelectDialog {
    private AlertDialog alertDialog;
    private SearchableSpinner spnDriverSelect;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Keyed by spinner label; two drivers with the same label resolve to the one added last.
     */
    private Map<String, PacJobDriver> driverMapper = new HashMap<>();
    /**
     * Null until a load produces at least one label; show uses that to decide whether to fetch.
     */
    private ArrayAdapter<String> spnDriverSelectAdapter;

    private AppCompatActivity activity;
    private Listener listener;

    public LineHaulDriverSelectDialog(AppCompatActivity activity, Listener listener)
    {
        this.activity = activity;
        this.listener = listener;

        initialDialog();
    }

    private void initialDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pacjob_driver_select, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView)
    {
        spnDriverSelect = dialogView.findViewById(R.id.spnDriverSelect);
        btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The driver is found through the selected row's label and passed on without
                // closing this dialog, so the listener decides when to dismiss it.
                if (listener != null) {
                    int selectedPos = spnDriverSelect.getSelectedItemPosition();
                    String selectedText = spnDriverSelectAdapter.getItem(selectedPos);
                    PacJobDriver selectedDriver = driverMapper.get(selectedText);
                    listener.onSelected(selectedDriver);
                }
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    public void show()
    {
        // A filled adapter means the drivers are already loaded, so no request is made; the
        // selection goes back to the first row.
        if (spnDriverSelectAdapter != null && spnDriverSelectAdapter.getCount() > 0)
        {
            spnDriverSelect.setSelection(0);
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
        else
        {
            loadDriverList();
        }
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

    private void loadDriverList()
    {
        // Each outcome below removes this progress dialog before showing the list or an alert.
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);

        Call<ListResponse> req = ApiRequester.getService().getObjectListForLineHaul();
        ApiRequester.RequestList(req, PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> driverList) {
                DialogUtils.dismissProgressDialog();
                try
                {
                    // A null or empty list produces a not-found alert instead of an empty dialog.
                    if (driverList != null && driverList.size() > 0)
                    {
                        setDriverListAndShowDialog(driverList);
                    }
                    else
                    {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found));
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions while building the list are shown to the user as an error alert
                    // carrying their message.
                    ex.printStackTrace();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), ex.getMessage());
                }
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

    private void setDriverListAndShowDialog(@NonNull List<PacJobDriver> driverList)
    {
        ArrayList<String> driverTextList = new ArrayList<>();
        for (PacJobDriver pacJobDriver : driverList)
        {
            if (pacJobDriver != null)
            {
                // The label is the driver's number, or the name when there is no number; a driver
                // with neither is left out.
                String number;
                if (!TextUtils.isEmpty(pacJobDriver.getNumber())) {
                    number = pacJobDriver.getNumber();
                } else {
                    number = pacJobDriver.getName();
                }

                if (!TextUtils.isEmpty(number)) {
                    driverTextList.add(number);
                    driverMapper.put(number, pacJobDriver);
                }
            }
        }

        // If every driver was left out, the adapter stays unset and the dialog does not open, so
        // the next show asks the server again.
        if (driverTextList.size() > 0)
        {
            if (spnDriverSelect != null) {
                spnDriverSelectAdapter = new ArrayAdapter<String>(
                        activity,
                        android.R.layout.simple_spinner_item, driverTextList
                );
                spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnDriverSelect.setAdapter(spnDriverSelectAdapter);
            }

            alertDialog.show();
        }
    }

    /**
     * Implemented by the caller to receive the driver chosen on Confirm.
     */
    public interface Listener {
        void onSelected(PacJobDriver driver);
    }
}
