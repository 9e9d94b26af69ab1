/*
 * Builds a message dialog from one layout with a topic, a message, and confirm and cancel buttons.
 * Static helpers create a new instance on each call, for alerts and for confirmations. The dialog
 * cannot be cancelled with back or by touching outside, so only the buttons or the dismiss and
 * cancel methods close it. Each helper fills the texts, hides the topic when the title is empty,
 * wires the buttons to the caller's listeners and then shows the dialog. A message wrapped in html
 * tags is rendered as HTML; any other message is shown as plain text.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.util.BeanUtils;

public class MessageDialog {

    private AlertDialog alertDialog;
    private Context context;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView txtTopic;
    private TextView txtMessage;

    private android.support.v7.app.AlertDialog.Builder weightPhotoChoiceDialogBuilder;

    public interface OnOneClickListener {
        /**
         * Caller callback. It receives the underlying AlertDialog and the clicked view, so it can
         * close the dialog itself.
         */
        void onOneClick(AlertDialog dialog, View v);
    }


    /**
     * The dialog is built here, so the view fields are set when the constructor returns, before a
     * helper fills them.
     */
    public MessageDialog(Context context) {
        this.context = context;
        initialDialog();
    }

    private void initialDialog() {

        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        initInstance(view);
        builder1.setView(view);
        alertDialog = builder1.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

    }

    private void initInstance(View view) {
        txtTopic = (TextView) view.findViewById(R.id.txtTopic);
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
    }


    public void show() {
        alertDialog.show();
    }

    /**
     * Only a showing dialog is dismissed, so a repeated call, or a call after the dialog has
     * closed, does nothing.
     */
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /*////////////////////////////////////////////////*
     *                 STATIC HELPER                 *
     *///////////////////////////////////////////////*

    public static void showAlertDialog(@NonNull Context context, String title, String message) {
        // Alert with the standard OK label and no listener; the button only closes the dialog.
        showAlertDialog(context, title, message, null);
    }

    public static void showAlertDialog(@NonNull Context context, String title, String message,
                                       final OnOneClickListener okListener) {

        showAlertDialog(context, title, message, context.getString(R.string.ok), okListener);

    }

    public static void showAlertDialog(@NonNull Context context, String title, String message,
                                       String labelOkButton, final OnOneClickListener okListener) {
        final MessageDialog dialog = new MessageDialog(context);

        // The caller's listener runs first, and the dialog is dismissed afterwards in every case.
        dev.ttx.common.listeners.OnOneClickListener okClick = new dev.ttx.common.listeners.OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (okListener != null) {
                    okListener.onOneClick(dialog.alertDialog, v);
                }
                dialog.dismiss();
            }
        };

        // HTML is used only when the message is non-null and contains both "<html>" and "</html>".
        // On API 24 and later the compact mode flag is passed; older versions use the one-argument
        // fromHtml.
        if (BeanUtils.isNotNull(message) && message.contains("<html>") && message.contains("</html>")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.txtMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dialog.txtMessage.setText(Html.fromHtml(message));
            }
        } else {
            dialog.txtMessage.setText(message);
        }

        // Example: a null or empty title hides the topic view, so only the message and the button
        // are shown.
        if (!TextUtils.isEmpty(title)) {
            dialog.txtTopic.setVisibility(View.VISIBLE);
            dialog.txtTopic.setText(title);
        } else {
            dialog.txtTopic.setVisibility(View.GONE);
        }

        dialog.btnConfirm.setVisibility(View.VISIBLE);
        dialog.btnConfirm.setText(labelOkButton);
        dialog.btnConfirm.setOnClickListener(okClick);
        // An alert has a single button, so the cancel button is hidden.
        dialog.btnCancel.setVisibility(View.GONE);

        dialog.show();
    }


    public static void showConfirmDialog(final Context context, String message, OnOneClickListener btnOkClick, OnOneClickListener btnCancelClick) {
        // Passes no title, so the topic is hidden, and uses the fixed labels "Confirm" and
        // "Cancel".
        showConfirmDialog(context, null, message, btnOkClick, btnCancelClick, "Confirm", "Cancel");
    }

    public static void showConfirmDialog(final Context context, String message, OnOneClickListener btnOkClick, OnOneClickListener btnCancelClick, String okButtonText, String cancelButtonText) {
        showConfirmDialog(context, null, message, btnOkClick, btnCancelClick, okButtonText, cancelButtonText);
    }

    public static void showConfirmDialog(final Context context, String title, String message, final OnOneClickListener okListener,
                                         final OnOneClickListener cancelListener, String okButtonText, String cancelButtonText) {
        final MessageDialog dialog = new MessageDialog(context);

        dev.ttx.common.listeners.OnOneClickListener okClick = new dev.ttx.common.listeners.OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (okListener != null) {
                    okListener.onOneClick(dialog.alertDialog, v);
                }
                dialog.dismiss();
            }
        };
        // Unlike OK, a supplied cancel listener replaces the default close: the dialog stays open
        // unless the listener closes it through the AlertDialog it receives. Without a listener,
        // the dialog is cancelled.
        dev.ttx.common.listeners.OnOneClickListener cancelClick = new dev.ttx.common.listeners.OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onOneClick(dialog.alertDialog, v);
                } else {
                    dialog.cancel();
                }
            }
        };

        if (BeanUtils.isNotNull(message) && message.contains("<html>") && message.contains("</html>")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.txtMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dialog.txtMessage.setText(Html.fromHtml(message));
            }
        } else {
            dialog.txtMessage.setText(message);
        }


        if (!TextUtils.isEmpty(title)) {
            dialog.txtTopic.setVisibility(View.VISIBLE);
            dialog.txtTopic.setText(title);
        } else {
            dialog.txtTopic.setVisibility(View.GONE);
        }

        dialog.btnConfirm.setVisibility(View.VISIBLE);
        dialog.btnConfirm.setText(okButtonText);
        dialog.btnConfirm.setOnClickListener(okClick);
        // Both buttons are shown, each with the label the caller passed.
        dialog.btnCancel.setVisibility(View.VISIBLE);
        dialog.btnCancel.setText(cancelButtonText);
        dialog.btnCancel.setOnClickListener(cancelClick);

        dialog.show();
    }
}
