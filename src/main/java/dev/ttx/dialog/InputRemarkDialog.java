/*
 * Builds a modal dialog with a title, one text field and Save and Cancel buttons, and hands the
 * typed remark to a callback. The constructor inflates the layout and wires the views at once, so
 * setInputRemarkTitle and setExistRemark can be called before show. show opens the dialog and,
 * half a second later, focuses the field, whose focus listener then raises the soft keyboard. Save
 * reports the text and closes the dialog; Cancel only closes it.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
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

public class InputRemarkDialog {
    /**
     * Receives the field's text on Save: an empty string if nothing was typed, and null only when
     * the layout has no remark field.
     */
    public interface InputRemarkCallback {
        void onConfirmed(String message);
    }

    InputRemarkCallback inputRemarkCallback;

    private AlertDialog alertDialog;
    private AppCompatActivity activity;

    private TextView txtRemarkTitle;
    private EditText edtRemark;
    private Button btnSave;
    private Button btnCancel;

    public InputRemarkDialog(AppCompatActivity activity, InputRemarkCallback inputRemarkCallback)
    {
        this.activity = activity;
        this.inputRemarkCallback = inputRemarkCallback;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_input_remark, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Taps outside do not close it, so the dialog ends through Save, Cancel or the back key.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        txtRemarkTitle = dialogView.findViewById(R.id.inputRemarkTitle);
        edtRemark = dialogView.findViewById(R.id.edtRemark);
        if (edtRemark != null) {
            edtRemark.setText(null);
            // Runs on both gaining and losing focus. The keyboard request is posted to the view's
            // queue, so it runs after the current focus change completes.
            edtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    edtRemark.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.
                                    getSystemService(Activity.INPUT_METHOD_SERVICE);

                            // 1 is InputMethodManager.SHOW_IMPLICIT.
                            inputMethodManager.showSoftInput(edtRemark, 1);

                        }
                    });
                }
            });
        }
        btnSave = dialogView.findViewById(R.id.btnSave);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                String remarkText = null;

                if (edtRemark != null) {
                    remarkText = edtRemark.getText().toString();
                }

                // The null check lets a dialog built without a callback still close on Save.
                if (inputRemarkCallback != null) {
                    inputRemarkCallback.onConfirmed(remarkText);
                }

                dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    public void setInputRemarkTitle(String remarkTitle) {
        if (txtRemarkTitle != null) {
            txtRemarkTitle.setText(remarkTitle);
        }
    }

    /**
     * Puts the cursor after the text so typing appends; for example, "late" gives selection 4.
     * Null or empty text clears the field and leaves the cursor alone.
     */
    public void setExistRemark(String remarkText) {
        if (edtRemark != null) {
            edtRemark.setText(remarkText);
            if (!TextUtils.isEmpty(remarkText)) {
                edtRemark.setSelection(remarkText.length());
            }
        }
    }

    public void show() {
        alertDialog.show();
        if (edtRemark != null) {
            // The 500 ms delay lets the dialog finish appearing before focus is requested. Gaining
            // focus then triggers the listener that shows the keyboard. Failures are printed and
            // sent to Crashlytics instead of being thrown.
            edtRemark.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        edtRemark.requestFocus();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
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
     * Unlike dismiss, cancel runs the dialog's cancel handling before closing.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
