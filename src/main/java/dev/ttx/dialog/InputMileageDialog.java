/*
 * Asks for a mileage number in a modal dialog and passes it as an int to the callback. show()
 * opens the dialog and, after 500 ms, focuses the input field. The field's focus listener then
 * posts a request to open the soft keyboard. Confirm checks the text: empty text, or text that is
 * not a valid int, shows an error alert and keeps the dialog open. Otherwise the callback receives
 * the value and the dialog closes.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

public class InputMileageDialog {

    public interface InputMileageCallback {
        void onConfirm(int mileage);
    }

    private AlertDialog                 alertDialog;

    private AppCompatActivity           activity;
    private InputMileageCallback    inputMileageCallback;

    private EditText                    edtMileage;
    private Button                      btnConfirm;
    private Button                      btnCancel;

    public  InputMileageDialog(AppCompatActivity activity, InputMileageCallback inputMileageCallback) {
        this.activity               = activity;
        this.inputMileageCallback  = inputMileageCallback;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder   = new AlertDialog.Builder(activity);
        View dialogView                     = activity.getLayoutInflater().inflate(R.layout.dialog_input_mileage, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        edtMileage      = (EditText) dialogView.findViewById(R.id.edtMileage);
        if (edtMileage != null) {
            edtMileage.setText(null);
            edtMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting runs the keyboard request after the current focus change has been
                    // handled, not inside the focus callback.
                    edtMileage.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(edtMileage, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
        }

        btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
        btnCancel   = (Button) dialogView.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateAndCallback();
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    private void validateAndCallback() {
        String mileage = null;

        if (edtMileage != null) {
            mileage = edtMileage.getText().toString();
        }

        // Empty text shows the alert and leaves the dialog open; non-empty text goes on to
        // parsing.
        if (!TextUtils.isEmpty(mileage)) {
            if (inputMileageCallback != null) {
                int value;
                try {
                    // "12345" gives 12345 and "-5" gives -5. "12a", or a value beyond int range
                    // such as "3000000000", throws; the alert is shown and the early return keeps
                    // the dialog open without calling back.
                    value = Integer.parseInt(mileage);
                } catch (NumberFormatException e) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.alert_please_input_mileage));
                    return;
                }
                inputMileageCallback.onConfirm(value);
            }
            // Also reached when there is no callback, in which case the text is closed without
            // being parsed.
            dismiss();
        } else {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.alert_please_input_mileage));
        }
    }

    public void show() {
        // The dialog is shown first and the focus request follows 500 ms later. That focus change
        // triggers the keyboard listener set in initInstance.
        alertDialog.show();

        if (edtMileage != null) {
            edtMileage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        edtMileage.requestFocus();
                    } catch (Exception e) {
                        // A failed focus request is printed and logged to Crashlytics but not
                        // rethrown, so the open dialog is unaffected.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, 500);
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
}
