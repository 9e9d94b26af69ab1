/*
 * Shows a modal dialog with two caller-supplied address strings and an OK button that closes it.
 * The views are inflated and filled once in the constructor, so show only displays the dialog that
 * is already built.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class CheckedInDialog {

    private AlertDialog alertDialog;
    private Button btnOk;
    private Activity activity;
    private String txtCurrentAddress;
    private String txtBreakpointAddress;
    private TextView currentAddress;
    private TextView breakPointAddress;

    public CheckedInDialog(Activity activity, String txtCurrentAddress, String txtBreakpointAddress) {
        this.activity = activity;
        this.txtCurrentAddress = txtCurrentAddress;
        this.txtBreakpointAddress = txtBreakpointAddress;
        // The texts are copied into the views during construction, so later changes to the fields
        // would not reach the screen.
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_check_in, null);

        currentAddress = (TextView) dialogView.findViewById(R.id.currentAddress);
        breakPointAddress = (TextView) dialogView.findViewById(R.id.breakPointAddress);
        btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        // A null string simply leaves the text view empty.
        currentAddress.setText(txtCurrentAddress);
        breakPointAddress.setText(txtBreakpointAddress);

        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dissmiss();
            }
        });

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        // Only the OK button or the back button can close the dialog, because touches outside it
        // are ignored.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        alertDialog.show();
    }

    /**
     * The null check makes this safe to call even if construction failed before the dialog was
     * created.
     */
    public void dissmiss() {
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
