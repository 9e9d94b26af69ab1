/*
 * Lets the user pick one hub from a spinner whose names are fetched from the server the first time
 * the dialog is shown. show() starts loadHubList() while no names are loaded; the request callback
 * then fills the spinner and opens the dialog. Later calls only reset the selection to the first
 * hub and open the dialog. hubMapper links each displayed name back to its Hub. The confirm button
 * hands that Hub to the listener without closing the dialog.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HubSelectDialog {

    public interface Listener {
        void onSelected(Hub hub);
    }

    /**
     * Keyed by hub name; when two hubs share a name, the later one replaces the earlier, and both
     * spinner entries resolve to it.
     */
    private Map<String, Hub>    hubMapper               = new HashMap<>();

    private AlertDialog         alertDialog;

    private AppCompatActivity   activity;

    private Spinner             spnHubSelect;
    private ArrayAdapter<String> spnHubSelectAdapter;
    private Button              btnConfirm;
    private Button              btnCancel;

    private Listener            listener;

    public HubSelectDialog(AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener   = listener;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder   = new AlertDialog.Builder(activity);
        View dialogView                     = activity.getLayoutInflater().inflate(R.layout.dialog_hub_select, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        spnHubSelect    = (Spinner) dialogView.findViewById(R.id.spnHubSelect);

        btnConfirm     = (Button) dialogView.findViewById(R.id.btnConfirm);
        btnCancel       = (Button) dialogView.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Resolves spinner position to displayed name, then name to Hub through hubMapper.
                int selectedPos     = spnHubSelect.getSelectedItemPosition();
                String selectedText = spnHubSelectAdapter.getItem(selectedPos);
                Hub    selectedHub  = hubMapper.get(selectedText);
                // The dialog stays open after confirming; closing is left to the listener or to
                // the cancel button.
                if (listener != null) {
                    listener.onSelected(selectedHub);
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

    public void show() {
        // The adapter is created only after at least one named hub has arrived, so a null adapter
        // means nothing usable has been loaded yet and the request is made again.
        if (spnHubSelectAdapter == null || spnHubSelectAdapter.getCount() <= 0) {
            loadHubList();
        } else {
            // Each reopening starts from the first hub rather than the previous choice.
            spnHubSelect.setSelection(0);
            if (alertDialog != null) {
                alertDialog.show();
            }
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

    private void loadHubList() {
        // The progress dialog is closed in each of the three response callbacks below before any
        // alert is shown.
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);

        Call<ListResponse> req = ApiRequester.getService().getHubList();
        ApiRequester.RequestList(req, Hub.class, new ResponseAsyncListener<List<Hub>>() {
            @Override
            public void OnSuccess(List<Hub> hubList) {
                DialogUtils.dismissProgressDialog();

                try {
                    // A null or empty list shows a "not found" alert and leaves the hub dialog
                    // closed; the next show() tries again.
                    if (hubList != null && hubList.size() > 0) {
                        setHubListAndShowDialog(hubList);
                    } else {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found));
                    }
                } catch(Exception e) {
                    // Any exception while filling the spinner is printed and its message shown in
                    // an error alert.
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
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

    private void setHubListAndShowDialog(@NonNull List<Hub> hubList) {
        ArrayList<String> hubTextList = new ArrayList<>();

        for (Hub hub: hubList) {
            // Null hubs and hubs with empty names are skipped. For example, [A, null, unnamed, B]
            // gives two entries.
            if (hub != null && !TextUtils.isEmpty(hub.getName())) {
                hubTextList.add(hub.getName());
                hubMapper.put(hub.getName(), hub);
            }
        }

        // When every hub was skipped, no adapter is set and the dialog is not shown, so the next
        // show() reloads the list.
        if (hubTextList.size() > 0) {
            if (spnHubSelect != null) {
                spnHubSelectAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, hubTextList);
                spnHubSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnHubSelect.setAdapter(spnHubSelectAdapter);
            }

            alertDialog.show();
        }
    }
}
