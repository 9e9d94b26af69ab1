/*
 * Shows a modal form for choosing a created-date range for refuel records and keeps the range in
 * two string preferences. The constructor inflates the layout and wires the buttons and date
 * fields. show() reads the stored range, builds one picker per field and opens the dialog. A tap
 * on a field opens its picker, and onDateSet writes the chosen day back as dd/MM/yyyy. Close saves
 * both days from the pickers and notifies the listener before dismissing; Clear deletes the keys
 * and redisplays the current-month defaults.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.Calendar;

/**
 * Serves as the click listener for both date fields and the date-set listener for both pickers,
 * matching the source by reference.
 */
public class FilterRefuelDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private Listener listener;
    private Button btnClose;
    private Button btnClear;

    private EditText createdDateFrom;
    private EditText createdDateTo;
    /**
     * Rebuilt on every displayData call, so they hold the dialog's working selection between show
     * and Close.
     */
    private DatePickerDialog createdDateFromDialog;
    private DatePickerDialog createdDateToDialog;


    public FilterRefuelDialog(AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The dialog is built at once but stays hidden until show().
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_filter_refuel, null);
        initInstance(dialogView);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Outside touches do not close the form, so leaving through Close saves first.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {

        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Saving happens before dismissal, so the listener is called while the dialog is
                // still visible.
                saveFilter();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The keys are removed at once, even if Close is never pressed; displayData then
                // shows the current month's first and last day.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");

                displayData();
            }
        });

        createdDateFrom = (EditText) dialogView.findViewById(R.id.createdDateFrom);
        createdDateTo = (EditText) dialogView.findViewById(R.id.createdDateTo);

        createdDateFrom.setFocusable(false);//Not allow to type, just allow to pick date
        createdDateTo.setFocusable(false);//Not allow to type, just allow to pick date

        // Both fields share onClick, which tells them apart by view identity.
        createdDateFrom.setOnClickListener(this);
        createdDateTo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            // The pickers exist only after displayData has run, so taps before show() do nothing.
            if (v == createdDateFrom) {
                if (createdDateFromDialog != null) {
                    createdDateFromDialog.show(activity.getFragmentManager(), "receiveDateFromDialog");
                }
            } else if (v == createdDateTo) {
                if (createdDateToDialog != null) {
                    createdDateToDialog.show(activity.getFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            // monthOfYear is zero-based, like Calendar's month field. The current time of day
            // remains, but the format drops it.
            calendar.set(year, monthOfYear, dayOfMonth);

            // The field text is for display only; saveFilter reads the picker's selected day
            // instead.
            if (view == createdDateFromDialog) {
                if (createdDateFrom != null) {
                    createdDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            } else if (view == createdDateToDialog) {
                if (createdDateTo != null) {
                    createdDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Creates new pickers each time, which discards any pick not saved through Close.
     */
    private void displayData() {

        try {

            //Bind Created Date
            if (createdDateFrom != null) {
                String filteredReceiveDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");

                Calendar calendarReceiveDateFrom = Calendar.getInstance();
                if (!TextUtils.isEmpty(filteredReceiveDateFrom)) {
                    // If DateUtils.parseDate throws on a stored value, the catch skips the rest of
                    // the binding, including the To field.
                    calendarReceiveDateFrom.setTime(DateUtils.parseDate(filteredReceiveDateFrom, "dd/MM/yyyy"));
                } else {
                    // An empty stored value means day one of the current month.
                    calendarReceiveDateFrom.set(Calendar.DAY_OF_MONTH, calendarReceiveDateFrom.getActualMinimum(Calendar.DAY_OF_MONTH));
                }

                createdDateFromDialog = DatePickerDialog.newInstance(this, calendarReceiveDateFrom.get(Calendar.YEAR), calendarReceiveDateFrom.get(Calendar.MONTH), calendarReceiveDateFrom.get(Calendar.DAY_OF_MONTH));
                createdDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                createdDateFrom.setText(DateUtils.formatDate(calendarReceiveDateFrom.getTime(), "dd/MM/yyyy"));
            }

            if (createdDateTo != null) {
                String filteredReceiveDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");

                Calendar calendarReceiveDateTo = Calendar.getInstance();
                if (!TextUtils.isEmpty(filteredReceiveDateTo)) {
                    calendarReceiveDateTo.setTime(DateUtils.parseDate(filteredReceiveDateTo, "dd/MM/yyyy"));
                } else {
                    // An empty stored value means the last day of the current month, for example
                    // the 31st in a 31-day month, so the default range covers the whole month.
                    calendarReceiveDateTo.set(Calendar.DAY_OF_MONTH, calendarReceiveDateTo.getActualMaximum(Calendar.DAY_OF_MONTH));
                }

                createdDateToDialog = DatePickerDialog.newInstance(this, calendarReceiveDateTo.get(Calendar.YEAR), calendarReceiveDateTo.get(Calendar.MONTH), calendarReceiveDateTo.get(Calendar.DAY_OF_MONTH));
                createdDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                createdDateTo.setText(DateUtils.formatDate(calendarReceiveDateTo.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    private void saveFilter() {

        //Save Created Date
        MonthAdapter.CalendarDay calendarDay;
        Calendar calTemp;

        // A date is written whenever the picker exists, so Close after Clear stores the
        // current-month range instead of leaving the keys absent.
        if (createdDateFromDialog != null) {
            calendarDay = createdDateFromDialog.getSelectedDay();
            calTemp = Calendar.getInstance();
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        if (createdDateToDialog != null) {
            calendarDay = createdDateToDialog.getSelectedDay();
            calTemp = Calendar.getInstance();
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        // Called only after both dates have been written.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void show() {
        // Reloads from preferences on every opening.
        displayData();

        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Neither cancel nor dismiss saves, so the stored range and the listener stay untouched.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * onConfirm fires only from Close, after the range has been saved.
     */
    public interface Listener {
        void onConfirm();
    }
}
