/*
 * Wraps an AlertDialog around one oil ticket and the job it belongs to. The constructor builds the
 * whole view and one SignatureDialog up front, so show() only displays them. A sign button stores
 * its side in signingType before opening the signature pad. When a drawing is accepted, that
 * shared field picks the upload type. The ticket the upload returns replaces pacJobOilTicket, is
 * redrawn through displayData, and is then passed to the optional listener. Tapping a signed date
 * asks the server for that side's signature path and opens it in ViewImageDialog.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.async.UploadOilTicketSignatureAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import org.parceler.Parcels;

/**
 * Shows one oil ticket. An unsigned side (driver or gas station staff) has a sign button that opens
 * the signature pad and uploads the drawing; a signed side shows its date, and tapping the date
 * opens the stored signature image.
 */
public class OilTicketDetailDialog {

    private AppCompatActivity activity;
    private PacJob pacJob;
    private PacJobOilTicket pacJobOilTicket;
    /**
     * Optional, and read only when an upload finishes, so it must be set before then to receive
     * the result.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener;

    private AlertDialog alertDialog;
    private TextView oilTicketNumber;
    private TextView oilTicketGasStation;
    private TextView oilTicketDetail;
    private TextView oilTicketLiter;
    private TextView oilTicketRemark;
    private TextView oilTicketTel;
    private TextView oilTicketSignatureDriverDate;
    private TextView oilTicketSignatureIssuerDate;
    private Button btnOilTicketSignatureDriver;
    private Button btnOilTicketSignatureIssuer;

    /**
     * One pad is shared by both sides; only its title changes per button, and it receives the job
     * in a bundle under the "PACJOB" key.
     */
    private SignatureDialog signatureDialog;
    /**
     * Which side is signing right now: UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_*.
     */
    private int signingType;

    /**
     * Builds every view at once, so the activity must already be usable for inflating layouts;
     * pacJobOilTicket may later be replaced by an uploaded result.
     */
    public OilTicketDetailDialog(AppCompatActivity activity, PacJob pacJob, PacJobOilTicket pacJobOilTicket) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobOilTicket = pacJobOilTicket;
        initialDialog();
    }

    public void setSignatureUploadedListener(UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener) {
        this.signatureUploadedListener = signatureUploadedListener;
    }

    /**
     * The close button only dismisses the dialog; it saves nothing.
     */
    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_oil_ticket_detail, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        builder.setTitle(activity.getString(R.string.title_oil_ticket));
        builder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();

        // The job is wrapped with Parcels so it can travel in a Bundle to the signature pad.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
        signatureDialog = new SignatureDialog(activity, onAcceptOilTicketSignature, bundle);
        signatureDialog.setCanceledOnTouchOutside(false);
        // Only the drawing is wanted, so the name field is turned off and not required.
        signatureDialog.setSignatureNameEnabled(false);
        signatureDialog.setSignatureNameRequired(false);
    }

    /**
     * Both sides use the same two listener classes, told apart by the side type. displayData must
     * run after the lookups above, because it writes into these fields.
     */
    private void initInstance(View dialogView) {
        oilTicketNumber = (TextView) dialogView.findViewById(R.id.oilTicketNumber);
        oilTicketGasStation = (TextView) dialogView.findViewById(R.id.oilTicketGasStation);
        oilTicketDetail = (TextView) dialogView.findViewById(R.id.oilTicketDetail);
        oilTicketLiter = (TextView) dialogView.findViewById(R.id.oilTicketLiter);
        oilTicketRemark = (TextView) dialogView.findViewById(R.id.oilTicketRemark);
        oilTicketTel = (TextView) dialogView.findViewById(R.id.oilTicketTel);
        oilTicketSignatureDriverDate = (TextView) dialogView.findViewById(R.id.oilTicketSignatureDriverDate);
        oilTicketSignatureIssuerDate = (TextView) dialogView.findViewById(R.id.oilTicketSignatureIssuerDate);
        btnOilTicketSignatureDriver = (Button) dialogView.findViewById(R.id.btnOilTicketSignatureDriver);
        btnOilTicketSignatureIssuer = (Button) dialogView.findViewById(R.id.btnOilTicketSignatureIssuer);

        // The side type given here is later sent as the upload type, and as the type argument of
        // the signature path request.
        btnOilTicketSignatureDriver.setOnClickListener(new OnClickSign(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_DRIVER));
        btnOilTicketSignatureIssuer.setOnClickListener(new OnClickSign(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_GAS_STATION_STAFF));
        oilTicketSignatureDriverDate.setOnClickListener(new OnClickViewSignature(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_DRIVER));
        oilTicketSignatureIssuerDate.setOnClickListener(new OnClickViewSignature(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_GAS_STATION_STAFF));

        displayData();
    }

    /**
     * Rewrites every view and both button states from pacJobOilTicket rather than adding to them.
     * This matters because it runs again after each upload with the ticket the server returned.
     */
    private void displayData() {
        String charDash = "-";

        // A missing text field shows "-" instead of staying blank.
        oilTicketNumber.setText(BeanUtils.isNotEmpty(pacJobOilTicket.getTicketNumber()) ? pacJobOilTicket.getTicketNumber() : charDash);

        // Same rule as the ticket list: the ticket's own name first, then its zone name.
        String gasStationName = !TextUtils.isEmpty(pacJobOilTicket.getTicketName()) ? pacJobOilTicket.getTicketName() : pacJobOilTicket.getTicketZoneName();
        oilTicketGasStation.setText(!TextUtils.isEmpty(gasStationName) ? gasStationName : charDash);

        oilTicketDetail.setText(BeanUtils.isNotEmpty(pacJobOilTicket.getTicketDetail()) ? pacJobOilTicket.getTicketDetail() : charDash);
        // The liter value goes through DataUtils' two-decimal formatter and has no "-" fallback
        // here.
        oilTicketLiter.setText(DataUtils.parseNumberTo2DecimalFormat(pacJobOilTicket.getTicketLiter()));
        oilTicketRemark.setText(BeanUtils.isNotEmpty(pacJobOilTicket.getTicketRemark()) ? pacJobOilTicket.getTicketRemark() : charDash);
        oilTicketTel.setText(BeanUtils.isNotEmpty(pacJobOilTicket.getTicketTel()) ? pacJobOilTicket.getTicketTel() : charDash);

        // A null date passes null, which displaySignature treats as unsigned; a set date is shown
        // as day/month/year with a 24-hour time.
        displaySignature(pacJobOilTicket.getTicketSignatureDriverDate() != null ? DateUtils.formatDate(pacJobOilTicket.getTicketSignatureDriverDate(), "dd/MM/yyyy HH:mm") : null,
                oilTicketSignatureDriverDate, btnOilTicketSignatureDriver);
        displaySignature(pacJobOilTicket.getTicketSignatureIssuerDate() != null ? DateUtils.formatDate(pacJobOilTicket.getTicketSignatureIssuerDate(), "dd/MM/yyyy HH:mm") : null,
                oilTicketSignatureIssuerDate, btnOilTicketSignatureIssuer);
    }

    /**
     * A signed side shows its date (tappable) and hides its sign button; an unsigned side shows
     * "-" and the button.
     */
    private void displaySignature(String signatureDate, TextView dateView, Button btnSign) {
        // TextUtils.isEmpty treats both null and "" as unsigned. Disabling the date view stops its
        // click listener, so no image is requested for a side that has no signature.
        if (!TextUtils.isEmpty(signatureDate)) {
            dateView.setText(signatureDate);
            dateView.setEnabled(true);
            btnSign.setVisibility(View.GONE);
        } else {
            dateView.setText("-");
            dateView.setEnabled(false);
            btnSign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One instance per button, with the side fixed at construction.
     */
    private class OnClickSign extends OnOneClickListener {
        private int signatureType;

        OnClickSign(int signatureType) {
            this.signatureType = signatureType;
        }

        @Override
        public void onOneClick(View v) {
            // Stored before the pad opens so onAcceptOilTicketSignature knows whose drawing it
            // gets; because the pad is shared, the last button pressed decides.
            signingType = signatureType;
            signatureDialog.setSignatureTitle(activity.getString(signatureType == UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_DRIVER
                    ? R.string.title_oil_ticket_signature_driver : R.string.title_oil_ticket_signature_issuer));
            signatureDialog.show();
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initialDialog passes it to SignatureDialog.
     */
    private OnAcceptSignatureListeners onAcceptOilTicketSignature = new OnAcceptSignatureListeners() {
        @Override
        public void onAccept(Bitmap signature, String name, Bundle extraBundle) {
            // Reads signingType, and whichever ticket is held, at the moment the drawing is
            // accepted.
            UploadOilTicketSignatureAsyncTask task = new UploadOilTicketSignatureAsyncTask(activity, pacJob,
                    pacJobOilTicket, signingType, signature, onOilTicketSignatureUploaded);
            // Runs on the shared thread pool rather than AsyncTask's serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Shows the ticket the server returned, then passes it on to the caller's listener.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded = new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded() {
        @Override
        public void uploadSuccess(PacJobOilTicket updatedOilTicket) {
            // A null result leaves the shown ticket unchanged, but the caller's listener is still
            // called, with null.
            if (BeanUtils.isNotNull(updatedOilTicket)) {
                pacJobOilTicket = updatedOilTicket;
                displayData();
            }
            if (signatureUploadedListener != null) {
                signatureUploadedListener.uploadSuccess(updatedOilTicket);
            }
        }
    };

    /**
     * Reads pacJobOilTicket when tapped, so after an upload the request uses the updated ticket's
     * id.
     */
    private class OnClickViewSignature extends OnOneClickListener {
        private int signatureType;

        OnClickViewSignature(int signatureType) {
            this.signatureType = signatureType;
        }

        @Override
        public void onOneClick(View v) {
            // The side type is sent to the service as a decimal string made by Integer.toString.
            ViewImageDialog.showSignature(activity, ApiRequester.getService().getPacJobOilTicketSignaturePath(pacJobOilTicket.getTicketId(), Integer.toString(signatureType)));
        }
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
