/*
 * Shows a modal filter form for pac jobs with free text, a status spinner and a receive-date
 * range, and stores the choices as string preferences. The constructor inflates the layout, wires
 * the buttons and fills the spinner once. show() then reloads every field from preferences and
 * rebuilds both date pickers before opening. Tapping a date field opens its picker, and onDateSet
 * writes the formatted day back into that field. Close runs saveFilter, which writes all values
 * back and notifies the callback, then dismisses; Clear deletes the stored keys and reloads the
 * defaults.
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
import dev.ttx.api.DataUtils;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both date fields and the date-set listener for both pickers, and
 * tells the sources apart by reference.
 */
public class FilterPacJobDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private Button btnClose;
    private Button btnClear;
    private EditText filterText;
    private Spinner statusListSpinner;
    private ArrayAdapter<String> statusListSpinnerAdapter;

    private EditText receiveDateFrom;
    private EditText receiveDateTo;
    private DatePickerDialog receiveDateFromDialog;
    private DatePickerDialog receiveDateToDialog;

    private FilterPacJobCallback filterPacJobCallback;

    /**
     * Status code to display text, as returned by DataUtils; preparePacJobStatusData replaces this
     * initial empty map with that result.
     */
    private Map<String, String> pacjobStatusList = new HashMap<>();
    /**
     * Reverse lookup from display text to status code, used to turn a spinner position back into
     * the code to store. If two codes share one display text, only the last one put survives here.
     */
    private Map<String, String> pacjobStatusMapping = new HashMap<>();
    /**
     * Spinner items in map iteration order; a spinner position is an index into this list.
     */
    private List<String> pacjobStatusTextListForShow = new ArrayList<>();

    public FilterPacJobDialog(AppCompatActivity activity, FilterPacJobCallback filterPacJobCallback) {
        this.activity = activity;
        this.filterPacJobCallback = filterPacJobCallback;
        // The dialog is built at once but stays hidden until show().
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_filter_pacjob, null);
        initInstance(dialogView);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Outside touches do not close it, so the form is normally left through Close, which saves
        // first.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {

        filterText = (EditText) dialogView.findViewById(R.id.filterText);
        statusListSpinner = (Spinner) dialogView.findViewById(R.id.statusListSpinner);

        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);

        // Close saves before dismissing, so the callback runs while the dialog is still on screen.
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
                // The keys are removed at once, before Close is pressed, including the two
                // shipping-date keys. displayData then redraws the defaults: the stored text and
                // status are gone, and the date fields show the first and last day of the current
                // month.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_STATUS");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO");

                displayData();
            }
        });

        receiveDateFrom = (EditText) dialogView.findViewById(R.id.receiveDateFrom);
        receiveDateTo = (EditText) dialogView.findViewById(R.id.receiveDateTo);

        receiveDateFrom.setFocusable(false);//Not allow to type, just allow to pick date
        receiveDateTo.setFocusable(false);//Not allow to type, just allow to pick date

        // Both fields route to onClick, which picks the matching picker by view identity.
        receiveDateFrom.setOnClickListener(this);
        receiveDateTo.setOnClickListener(this);

        // Runs after the findViewById calls, so the spinner reference exists when its adapter is
        // set.
        preparePacJobStatusData();
    }

    private void preparePacJobStatusData() {

        // A null or empty result leaves the spinner without an adapter and both lists empty.
        pacjobStatusList = DataUtils.getPacJobStatusListFroSpinner(activity);

        if (pacjobStatusList != null && pacjobStatusList.size() > 0) {
            List<String> pacjobStatusTextList = new ArrayList<>();
            for (Map.Entry<String, String> pacjobStatus : pacjobStatusList.entrySet()) {
                // Each pass adds one display text to the list and maps it back to its code, so
                // list index and mapping stay aligned.
                pacjobStatusMapping.put(pacjobStatus.getValue(), pacjobStatus.getKey());
                pacjobStatusTextListForShow.add(pacjobStatus.getValue());
            }

            if (statusListSpinner != null) {
                statusListSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, pacjobStatusTextListForShow);
                statusListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusListSpinner.setAdapter(statusListSpinnerAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The pickers are created in displayData, so a tap before show() has run finds them
            // null and does nothing.
            if (v == receiveDateFrom) {
                if (receiveDateFromDialog != null) {
                    receiveDateFromDialog.show(activity.getFragmentManager(), "receiveDateFromDialog");
                }
            } else if (v == receiveDateTo) {
                if (receiveDateToDialog != null) {
                    receiveDateToDialog.show(activity.getFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            // Failures here, as elsewhere in the class, are logged and shown as a toast instead of
            // propagating.
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // Starts from now and overwrites year, month and day; the time of day stays but the
            // dd/MM/yyyy format drops it. monthOfYear is zero-based, as Calendar expects, so it
            // passes through unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            // Only the text field is updated here; saveFilter reads the day back from the picker,
            // not from this text.
            if (view == receiveDateFromDialog) {
                if (receiveDateFrom != null) {
                    receiveDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            } else if (view == receiveDateToDialog) {
                if (receiveDateTo != null) {
                    receiveDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Copies the stored filter into the widgets and creates fresh picker dialogs each time, so
     * picks not saved through Close are discarded when the dialog is shown again.
     */
    private void displayData() {

        try {
            //Bind filter text
            if (filterText != null) {
                String filterTextValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_TEXT");
                filterText.setText(filterTextValue);
            }
            //Bind Status List
            if (statusListSpinner != null) {
                String filteredStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_STATUS");
                if (!TextUtils.isEmpty(filteredStatus)) {
                    // An empty stored key selects "All" at position 0. A key not in the list
                    // leaves the spinner on whatever it last showed.
                    int filteredPos = -1;
                    // Walks the shown texts in order, maps each back to its code and stops at the
                    // first position whose code equals the stored one.
                    for (int pos = 0; pos < pacjobStatusTextListForShow.size(); pos++) {
                        String statusShowText = pacjobStatusTextListForShow.get(pos);
                        String statusKey = pacjobStatusMapping.get(statusShowText);
                        if (filteredStatus.equals(statusKey)) {
                            filteredPos = pos;
                            break;
                        }
                    }
                    if (filteredPos != -1) {
                        statusListSpinner.setSelection(filteredPos);
                    }
                } else {
                    statusListSpinner.setSelection(0);
                }
            }
            //Bind Receive Date
            if (receiveDateFrom != null) {
                String filteredReceiveDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");

                // With no stored date, the From default is day one of the current month; on the
                // 17th of a 30-day month it becomes the 1st.
                Calendar calendarReceiveDateFrom = Calendar.getInstance();
                if (!TextUtils.isEmpty(filteredReceiveDateFrom)) {
                    // If DateUtils.parseDate throws on a stored value, the catch below skips the
                    // rest of the binding, including the To field.
                    calendarReceiveDateFrom.setTime(DateUtils.parseDate(filteredReceiveDateFrom, "dd/MM/yyyy"));
                } else {
                    calendarReceiveDateFrom.set(Calendar.DAY_OF_MONTH, calendarReceiveDateFrom.getActualMinimum(Calendar.DAY_OF_MONTH));
                }

                // The picker opens on the same day the field shows. This instance is the one that
                // onDateSet and saveFilter compare against and read from.
                receiveDateFromDialog = DatePickerDialog.newInstance(this, calendarReceiveDateFrom.get(Calendar.YEAR), calendarReceiveDateFrom.get(Calendar.MONTH), calendarReceiveDateFrom.get(Calendar.DAY_OF_MONTH));
                receiveDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                receiveDateFrom.setText(DateUtils.formatDate(calendarReceiveDateFrom.getTime(), "dd/MM/yyyy"));
            }

            if (receiveDateTo != null) {
                String filteredReceiveDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");

                Calendar calendarReceiveDateTo = Calendar.getInstance();
                if (!TextUtils.isEmpty(filteredReceiveDateTo)) {
                    calendarReceiveDateTo.setTime(DateUtils.parseDate(filteredReceiveDateTo, "dd/MM/yyyy"));
                } else {
                    // With no stored date, the To default is the last day of the current month,
                    // the 30th in the example above, so an empty filter spans the whole month.
                    calendarReceiveDateTo.set(Calendar.DAY_OF_MONTH, calendarReceiveDateTo.getActualMaximum(Calendar.DAY_OF_MONTH));
                }

                receiveDateToDialog = DatePickerDialog.newInstance(this, calendarReceiveDateTo.get(Calendar.YEAR), calendarReceiveDateTo.get(Calendar.MONTH), calendarReceiveDateTo.get(Calendar.DAY_OF_MONTH));
                receiveDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                receiveDateTo.setText(DateUtils.formatDate(calendarReceiveDateTo.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Writes every field back to preferences and only then calls onConfirm, so the callback sees
     * the new values.
     */
    private void saveFilter() {

        String filterTextValue = null;
        if (filterText != null) {
            filterTextValue = filterText.getText().toString();
        }
        // An empty text field stores an empty string; null is stored only when the field was not
        // found in the layout.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_TEXT", filterTextValue);

        List<String> filterStatusValue = Collections.emptyList();
        String status = null;
        // Position 0 counts as no status filter and stores null, matching displayData, which
        // selects position 0 for an empty key. The spinner is dereferenced without a check, so it
        // must exist in the layout.
        int selectedPos = statusListSpinner.getSelectedItemPosition();
        if (selectedPos > 0) {
            String statusShowText = pacjobStatusTextListForShow.get(selectedPos);
            if (!TextUtils.isEmpty(statusShowText)) {
                String statusKey = pacjobStatusMapping.get(statusShowText);
                // A code of ALL is also stored as null, so at any position it reads back as no
                // status filter.
                if (!TextUtils.isEmpty(statusKey) && !"ALL".equals(statusKey)) {
                    status = statusKey;
                }
            }
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_STATUS", status);

        //Save Receive Date
        MonthAdapter.CalendarDay calendarDay;
        Calendar calTemp;

        // A date is stored whenever the picker exists. Pressing Close after Clear therefore stores
        // the current month's range rather than leaving the keys absent.
        if (receiveDateFromDialog != null) {
            calendarDay = receiveDateFromDialog.getSelectedDay();
            calTemp = Calendar.getInstance();
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        if (receiveDateToDialog != null) {
            calendarDay = receiveDateToDialog.getSelectedDay();
            calTemp = Calendar.getInstance();
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        // Runs after all writes; Close dismisses the dialog only after this returns.
        if (filterPacJobCallback != null) {
            filterPacJobCallback.onConfirm();
        }
    }

    public void show() {
        // Rebinding before showing means each opening reflects the latest stored filter, including
        // changes made elsewhere.
        displayData();

        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Neither cancel nor dismiss calls saveFilter, so the stored filter and the callback are left
     * untouched.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * onConfirm fires only from the Close button, after the preferences have been written.
     */
    public interface FilterPacJobCallback {
        void onConfirm();
    }
}
