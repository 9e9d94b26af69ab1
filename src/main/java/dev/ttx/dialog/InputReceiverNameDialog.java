/*
 * Collects a receiver name in a dialog that neither the back key nor outside taps can close, and
 * hands the name together with the dialog itself to the callback. When isRequired is true, an
 * empty name puts an inline error on the field instead of calling back; otherwise any text, empty
 * included, is passed on. The save button never closes the dialog, so the callback gets the
 * instance in order to dismiss it. Callers can set a title and a prefilled name. show() opens the
 * dialog and focuses the field after 500 ms so its focus listener can raise the keyboard.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class InputReceiverNameDialog {

    public interface InputReceiverNameCallback {
        void onConfirmed(InputReceiverNameDialog inputReceiverNameDialog, String receiverName);
    }

    private AlertDialog             alertDialog;
    private TextView                txtInputReceiverNameTitle;
    private EditText                edtReceiverName;
    private Button                  btnSave;

    /**
     * Fixed in the constructor; decides whether an empty name is rejected when saving.
     */
    private boolean                 isRequired = false;

    private AppCompatActivity       activity;

    InputReceiverNameCallback inputReceiverNameCallback;

    public InputReceiverNameDialog(AppCompatActivity activity, boolean isRequired, InputReceiverNameCallback inputReceiverNameCallback) {
        this.activity                   = activity;
        this.isRequired                 = isRequired;
        this.inputReceiverNameCallback  = inputReceiverNameCallback;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder   = new AlertDialog.Builder(activity);
        // Cancelable is set to false both on the builder and on the created dialog, so the back
        // key doesn't close it.
        dialogBuilder.setCancelable(false);

        View dialogView                     = activity.getLayoutInflater().inflate(R.layout.dialog_input_receiver_name, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    private void initInstance(View dialogView) {
        txtInputReceiverNameTitle = (TextView) dialogView.findViewById(R.id.inputReceiverNameTitle);

        edtReceiverName = (EditText) dialogView.findViewById(R.id.edtReceiverName);

        if (edtReceiverName != null) {
            edtReceiverName.setText(null);
            edtReceiverName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting runs the keyboard request after the focus change has been handled,
                    // as in the other input dialogs.
                    edtReceiverName.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(edtReceiverName, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
        }

        btnSave = (Button) dialogView.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                String receiverName = null;
                if (edtReceiverName != null) {
                    receiverName  = edtReceiverName.getText().toString();
                }

                // If isRequired is false, an empty field calls back with "". If it is true, an
                // empty field gets the error instead. A missing field gives null, which passes
                // only when isRequired is false.
                if (!isRequired || !TextUtils.isEmpty(receiverName)) {
                    if (inputReceiverNameCallback != null) {
                        inputReceiverNameCallback.onConfirmed(InputReceiverNameDialog.this, receiverName);
                    }
                } else {
                    if (edtReceiverName != null) {
                        edtReceiverName.setError(activity.getString(R.string.alert_please_input_receiver_name));
                    }
                }
            }
        });
    }

    public void setInputReceiverNameTitle(String title) {
        if (txtInputReceiverNameTitle != null) {
            txtInputReceiverNameTitle.setText(title);
        }
    }

    public void setExistReceiverName(String txt) {
        if (edtReceiverName != null) {
            edtReceiverName.setText(txt);
            if (!TextUtils.isEmpty(txt)) {
                // Moves the cursor to the end of the prefilled text; for example, a 5-character
                // name puts it at position 5. Empty text skips this step.
                edtReceiverName.setSelection(txt.length());
            }
        }
    }

    public void show() {
        // The dialog is shown first, then focus is requested 500 ms later. Any exception from that
        // request is printed and logged to Crashlytics, not rethrown.
        alertDialog.show();

        if (edtReceiverName != null) {
            edtReceiverName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        edtReceiverName.requestFocus();
                    } catch (Exception e) {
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

    /**
     * cancel() still closes the dialog from code; setCancelable(false) only blocks closing by the
     * back key.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
