/*
 * Edits and stores the label-printer settings (paper size and gap, barcode and label positions,
 * label size) for one fixed model key. The constructor inflates the layout and wires the three
 * buttons once. Each `show()` reloads the stored record and fills the fields from it, or from
 * built-in defaults when no record exists. Save checks that every text field is filled, copies the
 * parsed values into the shared `config` object and persists it. Reset only refills the fields
 * with the defaults; nothing reaches the database until Save succeeds.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.data.PrinterConfig;
import dev.ttx.manager.DbQueriesManager;

import java.util.ArrayList;
import java.util.List;

public class TscPrinterBarcodeConfigDialog {
    /**
     * Used both as the lookup key when loading and as the model written onto a newly created
     * record.
     */
    public static final String MODEL = "TSC_3RB";

    private AlertDialog alertDialog;
    private AppCompatActivity activity;
    private EditText edtPaperWidth;
    private EditText edtPaperHeight;
    private EditText edtPaperGap;
    private EditText edtBarcodePosX;
    private EditText edtBarcodePosY;
    private EditText edtBarcodeHeight;
    private EditText edtLabelPosX;
    private EditText edtLabelPosY;
    private Spinner spnLabelSize;
    /**
     * Holds the record loaded by the latest `show()`, or null when none is stored. `saveConfig`
     * mutates and saves this same object, so a loaded record is written back with its new values
     * instead of a fresh record being built.
     */
    private PrinterConfig config;
    private Button btnSave;
    private Button btnCancel;
    private Button btnResetDefault;
    /**
     * Kept as a field and attached to the reset button; it changes only the on-screen values.
     */
    private OnOneClickListener onClickResetFactory = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            resetFactory();
        }
    };

    /**
     * Builds the dialog at once but reads no data; loading happens in `show()`.
     */
    public TscPrinterBarcodeConfigDialog(AppCompatActivity activity) {
        this.activity = activity;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tsc_printer_barcode_config, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Touching outside does not close the dialog. Only the buttons, or the back key if the
        // dialog stays cancelable, can close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        edtPaperWidth = dialogView.findViewById(R.id.edtPaperWidth);
        edtPaperHeight = dialogView.findViewById(R.id.edtPaperHeight);
        edtPaperGap = dialogView.findViewById(R.id.edtPaperGap);
        edtBarcodePosX = dialogView.findViewById(R.id.edtBarcodePosX);
        edtBarcodePosY = dialogView.findViewById(R.id.edtBarcodePosY);
        edtBarcodeHeight = dialogView.findViewById(R.id.edtBarcodeHeight);
        edtLabelPosX = dialogView.findViewById(R.id.edtLabelPosX);
        edtLabelPosY = dialogView.findViewById(R.id.edtLabelPosY);
        spnLabelSize = dialogView.findViewById(R.id.spnLabelSize);
        btnSave = dialogView.findViewById(R.id.btnSave);
        btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnResetDefault = dialogView.findViewById(R.id.btnResetDefault);
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveConfig();
            }
        });
        btnResetDefault.setOnClickListener(onClickResetFactory);
        // The adapter must be in place before `displayData` selects a position in the spinner.
        setupLabelSizeSpinner();
    }

    /**
     * The items are strings, and `saveConfig` parses the selected one back to an int, so position
     * p yields label size p+1. For example, position 3 gives "4".
     */
    private void setupLabelSizeSpinner() {
        List<String> items = new ArrayList<>();
        items.add("1");
        items.add("2");
        items.add("3");
        items.add("4");
        items.add("5");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        spnLabelSize.setAdapter(adapter);
    }

    /**
     * Runs on every `show()`, so edits left unsaved from an earlier opening are replaced by the
     * stored values.
     */
    private void displayData() {
        loadConfigFromDB();
        if (config != null) {
            // "%1s" renders the int as plain decimal text with a minimum width of one, e.g. 200
            // becomes "200".
            edtPaperWidth.setText(String.format("%1s", config.getPaperWidth()));
            edtPaperHeight.setText(String.format("%1s", config.getPaperHeight()));
            edtPaperGap.setText(String.format("%1s", config.getPaperGap()));
            edtBarcodePosX.setText(String.format("%1s", config.getBarcodePosX()));
            edtBarcodePosY.setText(String.format("%1s", config.getBarcodePosY()));
            edtBarcodeHeight.setText(String.format("%1s", config.getBarcodeHeight()));
            edtLabelPosX.setText(String.format("%1s", config.getLabelPosX()));
            edtLabelPosY.setText(String.format("%1s", config.getLabelPosY()));
            // Label sizes 1..5 map to spinner positions 0..4; out-of-range values fall back to position 3
            if (config.getLabelSize() > 0) {
                if (config.getLabelSize() > 5) {
                    spnLabelSize.setSelection(3, false);
                } else {
                    spnLabelSize.setSelection(config.getLabelSize() - 1, false);
                }
            } else {
                spnLabelSize.setSelection(3, false);
            }
        } else {
            // No stored record for MODEL. These defaults duplicate `resetFactory`, so the two must
            // be changed together.
            edtPaperWidth.setText(String.format("%1s", 200));
            edtPaperHeight.setText(String.format("%1s", 35));
            edtPaperGap.setText(String.format("%1s", 4));
            edtBarcodePosX.setText(String.format("%1s", 25));
            edtBarcodePosY.setText(String.format("%1s", 30));
            edtBarcodeHeight.setText(String.format("%1s", 95));
            edtLabelPosX.setText(String.format("%1s", 145));
            edtLabelPosY.setText(String.format("%1s", 155));
            // Position 3 corresponds to label size 4.
            spnLabelSize.setSelection(3, false);
        }
    }

    private void loadConfigFromDB() {
        config = DbQueriesManager.getInstance().getPrinterConfig(MODEL);
    }

    /**
     * Every field is checked before anything is saved, so all empty fields show their error at the
     * same time rather than one per tap.
     */
    private void saveConfig() {
        boolean valid = true;
        if (TextUtils.isEmpty(edtPaperWidth.getText())) {
            edtPaperWidth.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtPaperHeight.getText())) {
            edtPaperHeight.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtPaperGap.getText())) {
            edtPaperGap.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtBarcodePosX.getText())) {
            edtBarcodePosX.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtBarcodePosY.getText())) {
            edtBarcodePosY.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtBarcodeHeight.getText())) {
            edtBarcodeHeight.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtLabelPosX.getText())) {
            edtLabelPosX.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (TextUtils.isEmpty(edtLabelPosY.getText())) {
            edtLabelPosY.setError(activity.getString(R.string.title_please_input_field));
            valid = false;
        }
        if (valid) {
            // Null when `show()` found no stored record; a new object is then created and tagged
            // with MODEL.
            if (config == null) {
                config = new PrinterConfig();
            }
            // A record loaded from the database keeps its own model; only an unset model is filled
            // in.
            if (TextUtils.isEmpty(config.getModel())) {
                config.setModel(MODEL);
            }
            config.setPaperWidth(Integer.parseInt(edtPaperWidth.getText().toString()));
            config.setPaperHeight(Integer.parseInt(edtPaperHeight.getText().toString()));
            config.setPaperGap(Integer.parseInt(edtPaperGap.getText().toString()));
            config.setBarcodePosX(Integer.parseInt(edtBarcodePosX.getText().toString()));
            config.setBarcodePosY(Integer.parseInt(edtBarcodePosY.getText().toString()));
            config.setBarcodeHeight(Integer.parseInt(edtBarcodeHeight.getText().toString()));
            config.setLabelPosX(Integer.parseInt(edtLabelPosX.getText().toString()));
            config.setLabelPosY(Integer.parseInt(edtLabelPosY.getText().toString()));
            // The cast is needed because the adapter holds Strings; the parsed value is always
            // between 1 and 5.
            config.setLabelSize(Integer.parseInt((String) spnLabelSize.getSelectedItem()));
            // The dialog closes only after a successful save. On an exception it stays open with
            // the entered values and shows the exception message in an error dialog.
            try {
                DbQueriesManager.getInstance().savePrinterConfig(config);
                dismiss();
            } catch (Exception e) {
                MessageDialog.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
            }
        }
    }

    /**
     * Leaves `config` and the database untouched; pressing Cancel afterwards discards the reset.
     */
    private void resetFactory() {
        edtPaperWidth.setText(String.format("%1s", 200));
        edtPaperHeight.setText(String.format("%1s", 35));
        edtPaperGap.setText(String.format("%1s", 4));
        edtBarcodePosX.setText(String.format("%1s", 25));
        edtBarcodePosY.setText(String.format("%1s", 30));
        edtBarcodeHeight.setText(String.format("%1s", 95));
        edtLabelPosX.setText(String.format("%1s", 145));
        edtLabelPosY.setText(String.format("%1s", 155));
        spnLabelSize.setSelection(3, false);
    }

    /**
     * Data is loaded before the dialog is shown, so the first frame already shows the current
     * values.
     */
    public void show() {
        displayData();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike `dismiss`, Android's `cancel` also notifies any cancel listener set on the dialog
     * before closing it.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
