/*
 * Edits a line-haul list filter: document number, status and a created-date range, all kept in
 * shared preferences. The constructor inflates the layout, wires the buttons and fills the status
 * spinner. show() calls displayData to load the stored values into the views and to rebuild both
 * date pickers, so pickers exist only after the first show(). Close runs saveFilter, which writes
 * the current choices back and calls Listener.onConfirm. Clear removes the stored keys and reloads
 * defaults without closing.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.LineHaulStatusCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterLineHaulDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Listener listener;

    private AlertDialog alertDialog;
    private AppCompatActivity activity;

    private EditText createdDateFrom;
    private DatePickerDialog createdDateFromDialog;
    private EditText createdDateTo;
    private DatePickerDialog createdDateToDialog;
    private EditText filterDocNo;

    private Spinner statusListSpinner;
    private ArrayAdapter<String> statusListSpinnerAdapter;
    /**
     * Maps each localized spinner label to the status code that is stored, with "ALL" meaning no
     * filter. Keys are display strings, so two resources with identical text would collapse into
     * one entry.
     */
    private Map<String, String> lineHaulStatusMapping = new HashMap<>();
    /**
     * Spinner labels in display order; position 0 is the "all" label, which displayData and
     * saveFilter treat as no status filter.
     */
    private List<String> lineHaulStatusTextListForShow = new ArrayList<>();

    private Button btnClose;
    private Button btnClear;

    /**
     * The activity is used at once for its inflater and string resources, so it must be live here.
     * Nothing is read from preferences until show().
     */
    public FilterLineHaulDialog(AppCompatActivity activity, Listener listener) {

        this.activity = activity;
        this.listener = listener;

        initialDialog();
    }

    private void initialDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_filter_linehaul, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Touching outside does not cancel, so the view only leaves through Close (which saves),
        // the back key, or dismiss/cancel.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {

        filterDocNo = (EditText) dialogView.findViewById(R.id.filterDocNo);

        statusListSpinner = (Spinner) dialogView.findViewById(R.id.statusListSpinner);

        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);

        // Saving before dismissing means onConfirm already sees the new values in preferences.
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                saveFilter();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                // Removes all five filter keys, including a hub key this dialog never writes. It
                // then reloads the views, which fall back to "all" and to the first and last day
                // of the current month. The dialog stays open and the listener is not told;
                // nothing new is stored until Close.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_HUB");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_STATUS");

                displayData();
            }
        });

        createdDateFrom = (EditText) dialogView.findViewById(R.id.createdDateFrom);
        createdDateTo = (EditText) dialogView.findViewById(R.id.createdDateTo);
        // Not focusable, so a tap opens the picker through onClick instead of a keyboard. The text
        // changes only via onDateSet or displayData.
        createdDateFrom.setFocusable(false);
        createdDateTo.setFocusable(false);
        createdDateFrom.setOnClickListener(this);
        createdDateTo.setOnClickListener(this);

        // Must run after statusListSpinner is looked up, or the adapter step is skipped.
        prepareLineHaulStatusData();
    }

    private void prepareLineHaulStatusData() {

        // Prepare MAPPING of "STATUS" + "Show Text"
        lineHaulStatusMapping.clear();

        // The map and the list below must use the same resources, or a label would have no code
        // and could not be saved or restored.
        lineHaulStatusMapping.put(activity.getString(R.string.title_all), "ALL");
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_assign_hub), LineHaulStatusCode.WAIT_ASSIGN_HUB.name());
        lineHaulStatusMapping.put(activity.getString(R.string.pacjob_status_wait_assign_driver), LineHaulStatusCode.WAIT_ASSIGN_DRIVER.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_pickup_check), LineHaulStatusCode.WAIT_PICKUP_CHECK.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_pickup_signtaure), LineHaulStatusCode.WAIT_PICKUP_SIGNATURE.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_receive_check), LineHaulStatusCode.WAIT_RECEIVE_CHECK.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_receive_signature), LineHaulStatusCode.WAIT_RECEIVE_SIGNATURE.name());
        lineHaulStatusMapping.put(activity.getString(R.string.pacjob_status_finished), LineHaulStatusCode.FINISHED.name());

        // Preparing SPINNER items
        lineHaulStatusTextListForShow.clear();

        lineHaulStatusTextListForShow.add(activity.getString(R.string.title_all));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_assign_hub));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.pacjob_status_wait_assign_driver));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_pickup_check));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_pickup_signtaure));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_receive_check));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_receive_signature));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.pacjob_status_finished));

        if(statusListSpinner != null) {

            statusListSpinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, lineHaulStatusTextListForShow);
            statusListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusListSpinner.setAdapter(statusListSpinnerAdapter);
        }
    }

    @Override
    public void onClick(View v) {

        try {

            // Pickers are created in displayData, so before the first show() both are null and a
            // tap does nothing.
            if (v == createdDateFrom) {

                if (createdDateFromDialog != null) {
                    // The fragment tags only name the picker in the fragment manager.
                    createdDateFromDialog.show(activity.getFragmentManager(), "receiveDateFromDialog");
                }
            }
            else if (v == createdDateTo) {

                if (createdDateToDialog != null) {
                    createdDateToDialog.show(activity.getFragmentManager(), "receiveDateToDialog");
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        try {

            // Only year, month and day replace the current instant. monthOfYear is zero-based like
            // Calendar, so day 7 with monthOfYear 2 displays as 07/03/ plus the year.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year , monthOfYear, dayOfMonth);

            // The picker is matched by identity. The text is for display only, since saveFilter
            // reads the picker's selected day.
            if (view == createdDateFromDialog) {
                if (createdDateFrom != null) {
                    createdDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }
            else if (view == createdDateToDialog) {
                if (createdDateTo != null) {
                    createdDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    private void displayData() {

        try {

            if(filterDocNo != null) {

                String filterDocNoValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
                filterDocNo.setText(filterDocNoValue);
            }

            if(statusListSpinner != null) {

                // An empty value picks "all" at position 0.
                String filteredStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS");

                // An empty stored status selects "All" at position 0. A stored code with no
                // matching entry leaves the spinner's current selection as it is.
                if (!TextUtils.isEmpty(filteredStatus)) {

                    int filteredPos = -1;

                    // Reverse lookup: turns each label into its code and stops at the first that
                    // equals the stored code, e.g. a stored FINISHED matches position 7.
                    for (int pos=0;pos<lineHaulStatusTextListForShow.size();pos++) {

                        String statusShowText = lineHaulStatusTextListForShow.get(pos);
                        String statusKey = lineHaulStatusMapping.get(statusShowText);

                        if (filteredStatus.equals(statusKey)) {
                            filteredPos = pos;
                            break;
                        }
                    }

                    if (filteredPos != -1) {
                        statusListSpinner.setSelection(filteredPos);
                    }
                }
                else {
                    statusListSpinner.setSelection(0);
                }
            }

            if(createdDateFrom != null) {

                String filteredReceiveDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
                // Parsing and reading preferences sit inside the try, so an exception skips every
                // later step, including the To picker.
                Calendar calendarReceiveDateFrom = Calendar.getInstance();

                if(!TextUtils.isEmpty(filteredReceiveDateFrom)) {
                    calendarReceiveDateFrom.setTime(DateUtils.parseDate(filteredReceiveDateFrom, "dd/MM/yyyy"));
                }
                else {
                    // With nothing stored, From defaults to day 1 of the current month.
                    calendarReceiveDateFrom.set(Calendar.DAY_OF_MONTH, calendarReceiveDateFrom.getActualMinimum(Calendar.DAY_OF_MONTH));
                }

                // A new picker is built on each call so its starting day matches the stored value;
                // the previous instance is dropped.
                createdDateFromDialog = DatePickerDialog.newInstance(
                    this,
                    calendarReceiveDateFrom.get(Calendar.YEAR),
                    calendarReceiveDateFrom.get(Calendar.MONTH),
                    calendarReceiveDateFrom.get(Calendar.DAY_OF_MONTH)
                );
                createdDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                // The field shows the picker's starting day, so what is visible matches what
                // saveFilter would write.
                createdDateFrom.setText(DateUtils.formatDate(calendarReceiveDateFrom.getTime(), "dd/MM/yyyy"));
            }

            if (createdDateTo != null) {

                String filteredReceiveDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");
                Calendar calendarReceiveDateTo = Calendar.getInstance();

                if(!TextUtils.isEmpty(filteredReceiveDateTo)) {
                    calendarReceiveDateTo.setTime(DateUtils.parseDate(filteredReceiveDateTo, "dd/MM/yyyy"));
                }
                else {
                    // With nothing stored, To defaults to the last day of the current month, e.g.
                    // 30 in April or 28/29 in February.
                    calendarReceiveDateTo.set(Calendar.DAY_OF_MONTH, calendarReceiveDateTo.getActualMaximum(Calendar.DAY_OF_MONTH));
                }

                createdDateToDialog = DatePickerDialog.newInstance(
                    this,
                    calendarReceiveDateTo.get(Calendar.YEAR),
                    calendarReceiveDateTo.get(Calendar.MONTH),
                    calendarReceiveDateTo.get(Calendar.DAY_OF_MONTH)
                );
                createdDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                createdDateTo.setText(DateUtils.formatDate(calendarReceiveDateTo.getTime(), "dd/MM/yyyy"));
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    private void saveFilter() {

        String s;

        // The raw text is stored, so a cleared field saves an empty string.
        s = (filterDocNo != null) ? filterDocNo.getText().toString() : null;
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO", s);

        String filterStatusValue = null;

        {
            // Position 0, or a label whose code is missing or "ALL", leaves the value null, which
            // displayData reads back as "all".
            int selectedPos = statusListSpinner.getSelectedItemPosition();

            if (selectedPos > 0) {
                String statusShowText = lineHaulStatusTextListForShow.get(selectedPos);

                if (!TextUtils.isEmpty(statusShowText)) {

                    String statusKey = lineHaulStatusMapping.get(statusShowText);

                    if (!TextUtils.isEmpty(statusKey) && !"ALL".equals(statusKey)) {
                        filterStatusValue = statusKey;
                    }
                }
            }

            // Written even when null, so a previously stored status is replaced.
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS", filterStatusValue);
        }

        if (createdDateFromDialog != null) {

            Calendar calTemp = Calendar.getInstance();

            // The day comes from the picker, not the text field; onDateSet and displayData keep
            // the two the same.
            MonthAdapter.CalendarDay cal = createdDateFromDialog.getSelectedDay();

            // The value goes back through the same dd/MM/yyyy pattern that displayData parses,
            // keeping the stored format consistent.
            calTemp.set(cal.getYear(), cal.getMonth(), cal.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        if (createdDateToDialog != null) {

            Calendar calTemp = Calendar.getInstance();

            MonthAdapter.CalendarDay cal = createdDateToDialog.getSelectedDay();

            calTemp.set(cal.getYear(), cal.getMonth(), cal.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        // Called only after every key is written. The callback carries no values, so a receiver
        // has to read the preference keys.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void show() {

        // Reloads on each show, so the views match preferences, including changes made while the
        // dialog was hidden.
        displayData();
        alertDialog.show();
    }

    public void dismiss(){

        if (alertDialog != null) {
            // Closes without saving; edits not confirmed through Close are lost at the next
            // show().
            alertDialog.dismiss();
        }
    }

    public void cancel(){

        if (alertDialog != null) {
            // Unlike dismiss, cancel also fires any cancel listener set on the AlertDialog;
            // neither saves.
            alertDialog.cancel();
        }
    }

    /**
     * Signals that Close has stored the filter.
     */
    public interface Listener {
        void onConfirm();
    }
}
