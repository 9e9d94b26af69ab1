/*
 * Lets the user pick a driver for a job and saves the assignment through the API. The constructor
 * builds the dialog but keeps it hidden. show() finds the job's first zone of type 1 and requests
 * drivers for that zone's zip code, falling back to the job's own zip code. The dialog opens only
 * when at least one driver has a usable label. Labels shown in the searchable spinner also key a
 * map back to driver objects, so confirm resolves the selection through that map, posts the
 * assignment, passes the returned job to the listener and closes.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.OnPacJobDataChangedListener;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PacJobDriverSelectDialog {
  private AppCompatActivity activity;

  private AlertDialog alertDialog;
  private SearchableSpinner spnDriverSelect;
  private Button btnConfirm;
  private Button btnCancel;

  private ArrayAdapter<String> spnDriverSelectAdapter;
  /**
   * Keyed by the spinner label (driver number, else name). A later driver with the same label
   * overwrites the earlier entry while both labels stay listed, so confirming either one picks the
   * last driver stored.
   */
  private Map<String, PacJobDriver> pacJobDriverMapper = new HashMap<>();

  private PacJob pacJob;
  private OnPacJobDataChangedListener onPacJobDataChangedListener;

  public PacJobDriverSelectDialog(AppCompatActivity activity, @NonNull PacJob pacJob, OnPacJobDataChangedListener onPacJobDataChangedListener) {
    this.activity = activity;
    this.pacJob = pacJob;
    this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    // The dialog exists from here on, but only setDriverListAndShowDialog displays it, after the
    // spinner has its adapter.
    initialDialog();
  }

  private void initialDialog(){
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pacjob_driver_select, null);
    initInstance(dialogView);
    dialogBuilder.setView(dialogView);

    alertDialog = dialogBuilder.create();
    // Taps outside don't close it, so it ends through the buttons or after a successful save.
    alertDialog.setCanceledOnTouchOutside(false);
  }

  private void initInstance(View dialogView){
    spnDriverSelect = (SearchableSpinner) dialogView.findViewById(R.id.spnDriverSelect);
    btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
    btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

    btnConfirm.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        validateAndSaveSelectedDriver();
      }
    });
    btnCancel.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        dismiss();
      }
    });
  }

  public void show(){
    // Nothing is displayed directly here: this starts the driver request, and the outcome is
    // either this dialog or an alert.
    loadDriverListByZipCode();
  }
  public void dismiss(){
    if(alertDialog != null) alertDialog.dismiss();
  }
  public void cancel(){
    if(alertDialog != null) alertDialog.cancel();
  }

  private void loadDriverListByZipCode(){
    if(pacJob != null){
      // A null or empty zone list gets the same alert as a list with no shipping zone.
      if(pacJob.getPacjobZone() != null && pacJob.getPacjobZone().size() > 0) {
        PacJobZone shipping = null;
        for (PacJobZone zone : pacJob.getPacjobZone()) {
          if (zone == null) continue;
          // The first non-null zone with type 1 wins; any later type-1 zones are ignored.
          if (zone.getZoneType() == 1) {
            // shipping
            shipping = zone;
            break;
          }
        }
        if(shipping != null) {
          String zipCode = shipping.getZoneZipCode();
          // An empty zone zip falls back to the job's numeric zip code, e.g. 10110 becomes
          // "10110".
          if(TextUtils.isEmpty(zipCode)) zipCode = Integer.toString(pacJob.getZipCode());

          DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);

          // The anonymous listener below can only capture effectively final locals, and zipCode
          // may have been reassigned.
          final String finalZipCode = zipCode;

          Call<ListResponse> req = ApiRequester.getService().getDriverListByZipCode(zipCode);
          ApiRequester.RequestList(req, PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> pacJobDriverList) {
              // Every callback closes the progress dialog first so it doesn't stay over the alert
              // or the driver dialog.
              DialogUtils.dismissProgressDialog();

              try {
                if (pacJobDriverList != null && pacJobDriverList.size() > 0) {
                  setDriverListAndShowDialog(pacJobDriverList);
                } else {
                  // The message shows the zip code that was actually queried, including a fallback
                  // one.
                  String txt = String.format(activity.getString(R.string.alert_driver_not_found_in_zip_code), finalZipCode);
                  DialogUtils.showAlertDialog(activity, null, txt);
                }

              } catch (Exception e) {
                e.printStackTrace();
                // Failures while building the spinner or showing the dialog end up here as an
                // error alert with the exception message.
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
        }else{
          // shipping zone not found.
          DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_shipping_zone_not_found));
        }
      } else {
        // shipping zone not found.
        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_shipping_zone_not_found));
      }
    }
  }

  private void setDriverListAndShowDialog(@NonNull List<PacJobDriver> pacJobDriverList){
    ArrayList<String> driverTextList = new ArrayList<>();
    for(PacJobDriver pacJobDriver : pacJobDriverList){
      if(pacJobDriver == null) continue;
      String number;
      // The label is the number when non-empty, else the name; e.g. number "" and name "A" gives
      // "A". Drivers with both empty are skipped and can't be chosen.
      if(!TextUtils.isEmpty(pacJobDriver.getNumber()))
        number = pacJobDriver.getNumber();
      else
        number = pacJobDriver.getName();
      if(!TextUtils.isEmpty(number)){
        driverTextList.add(number);
        pacJobDriverMapper.put(number, pacJobDriver);
      }
    }

    // If every driver was skipped, neither the dialog nor any alert appears.
    if(driverTextList.size() > 0){
      // Set spinner.
      if(spnDriverSelect != null){
        spnDriverSelectAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, driverTextList);
        spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A fresh adapter replaces any list from an earlier show() call.
        spnDriverSelect.setAdapter(spnDriverSelectAdapter);
      }

      alertDialog.show();
    }
  }

  private void validateAndSaveSelectedDriver(){
    // Depends on the adapter set in setDriverListAndShowDialog, which runs before the dialog and
    // its confirm button are shown.
    int selectedPos = spnDriverSelect.getSelectedItemPosition();
    String selectedText = spnDriverSelectAdapter.getItem(selectedPos);
    // Lookup by label, so duplicate labels resolve to whichever driver was stored last.
    PacJobDriver selectedDriver = pacJobDriverMapper.get(selectedText);
    if(selectedDriver != null){
      DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

      // Sends the job id together with the chosen driver's id and vendor type.
      Call<ObjectResponse> req = ApiRequester.getService().saveAssignDriver(pacJob.getPacId(), selectedDriver.getId(), selectedDriver.getVendorType());
      ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
        @Override
        public void OnSuccess(PacJob updatedPacJob) {
          DialogUtils.dismissProgressDialog();
          // The OK button only closes this alert; the listener and dismiss below run right away
          // without waiting for it.
          DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          if(onPacJobDataChangedListener != null) onPacJobDataChangedListener.onPacJobChanged(updatedPacJob);
          // Runs after the listener, so the caller gets the updated job before the dialog closes.
          dismiss();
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
    }else{
      // msg: Select driver.
      DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.title_select_driver));
    }
  }

  public interface pacjobDriverSavedListener{
    void onSaved(PacJob updatedPacJob);
  }
}
