/*
 * Wraps a support AlertDialog holding a star rating bar and a confirm button, built once in the
 * constructor and reused across show() calls. Confirm reports the whole-star rating and the dialog
 * to OnRatingConfirmed without closing it. The dialog cannot be canceled by back press or outside
 * touch.
 */
package dev.ttx.dialog;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class RatingDialog {

    private RatingBar         ratingBar;
    private TextView          ratingTitle;
    private Button            btnConfirm;

    private OnRatingConfirmed onRatingConfirmed;

    private AlertDialog        alertDialog;

    private AppCompatActivity activity;

    public RatingDialog(AppCompatActivity activity, OnRatingConfirmed onRatingConfirmed) {
        this.activity = activity;
        this.onRatingConfirmed = onRatingConfirmed;
        initialDialog();
    }

    /**
     * Receives the dialog so the caller can close it after handling the rating.
     */
    public interface OnRatingConfirmed {
        void onConfirm(AlertDialog dialog, int rating);
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        @SuppressLint({"InflateParams", "LocalSuppress"}) final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    private void initInstance(View dialogView){
        ratingTitle      = dialogView.findViewById(R.id.ratingTitle);
        ratingBar        = dialogView.findViewById(R.id.ratingBar);
        btnConfirm       = dialogView.findViewById(R.id.btnConfirm);

        // With no callback the button does nothing, and because the dialog is not cancelable it
        // then stays open until dismiss() or cancel() is called.
        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(onRatingConfirmed != null){
                    int rating = 0;
                    if(ratingBar != null){
                        // The float rating is truncated, so 3.5 stars reports 3; a missing rating
                        // bar reports 0.
                        rating = (int)ratingBar.getRating();
                    }
                    onRatingConfirmed.onConfirm(alertDialog,rating);
                }
            }
        });

    }

    /**
     * Updates the title view in place, so it can be called before or after show().
     */
    public void setRatingTitle(String txt){
        if(ratingTitle != null){
            ratingTitle.setText(txt);
        }
    }


    /**
     * No null check is needed here because the constructor always creates alertDialog.
     */
    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }
}
