/*
 * Shows the details of a PacJob found by a barcode scan, with options to call its contact phone or
 * jump to the job detail screen. The AlertDialog is built lazily on the first show(). Every show()
 * refills the views from pacJob, putting "-" in any field whose value is empty. Close cancels the
 * dialog, and Detail dismisses it and starts PacJobDetailActivity for a result. Tapping a phone
 * number asks for confirmation before starting a tel: view intent.
 */
package dev.ttx.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;

import org.parceler.Parcels;

public class ScanFindProductResultDialog {

    private TextView pacjobNo, pacjobOrderNo, pacjobWorkType, pacjobLocationShipping, pacjobStatus,pacjobShipmentNo
            , pacjobVendorInv, pacjobVendorSite, pacjobRemark, pacjobCustomer, pacjobCustomerAddress,pacjobContract
            , pacjobTel;

    private Button btnClose,btnDetail;

    private PacJob pacJob;
    /**
     * Computed from pacJob in the constructor and again on each displayData call.
     */
    private PacJobStatusCode pacJobStatusCode;

    private AlertDialog alertDialog;

    private AppCompatActivity activity;

    String scannedBarcode;

    /**
     * Only stores the inputs; no views exist until show() is first called.
     */
    public ScanFindProductResultDialog(AppCompatActivity activity, PacJob pacJob, String scannedBarcode) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.scannedBarcode = scannedBarcode;
        if(pacJob != null){
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    /**
     * Outside touch cannot close this dialog, but it stays cancelable, so the back key cancels it.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        @SuppressLint({"InflateParams", "LocalSuppress"}) final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_scan_find_product_result, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View view){
        pacjobNo = view.findViewById(R.id.pacjobNo);
        pacjobOrderNo = view.findViewById(R.id.pacjobOrderNo);
        pacjobWorkType = view.findViewById(R.id.pacjobWorkType);
        pacjobLocationShipping = view.findViewById(R.id.pacjobLocationShipping);
        pacjobStatus = view.findViewById(R.id.pacjobStatus);
        pacjobShipmentNo = view.findViewById(R.id.pacjobShipmentNo);
        pacjobVendorInv = view.findViewById(R.id.pacjobVendorInv);
        pacjobVendorSite = view.findViewById(R.id.pacjobVendorSite);
        pacjobRemark = view.findViewById(R.id.pacjobRemark);
        pacjobCustomer = view.findViewById(R.id.pacjobCustomer);
        pacjobCustomerAddress = view.findViewById(R.id.pacjobCustomerAddress);
        pacjobContract= view.findViewById(R.id.pacjobContract);
        pacjobTel = view.findViewById(R.id.pacjobTel);

        btnClose = view.findViewById(R.id.btnClose);
        btnDetail = view.findViewById(R.id.btnDetail);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                cancel();
            }
        });

        // onClickDetail is a field initializer, so it is already set when initInstance runs from
        // show().
        btnDetail.setOnClickListener(onClickDetail);
    }

    /**
     * Called on every show(), so a reopened dialog reflects the current pacJob. When pacJob is
     * empty nothing is written and the views keep their layout text.
     */
    private void displayData(){
        if(BeanUtils.isNotEmpty(pacJob)){

            final String charDash = "-";

            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            DataUtils.setPacJobStatusTextViewStyle(activity, pacjobStatus, pacJob);

            pacjobNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo())? pacJob.getTransportOrderNo():charDash);
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo())? pacJob.getOrderNo():charDash);
            pacjobWorkType.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName())? pacJob.getWorkTypeName():charDash);

            pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo())? pacJob.getShipmentNo():charDash);
            pacjobVendorInv.setText(BeanUtils.isNotEmpty(pacJob.getVendorInv())? pacJob.getVendorInv():charDash);
            pacjobVendorSite.setText(BeanUtils.isNotEmpty(pacJob.getVendorSite())? pacJob.getVendorSite():charDash);

            pacjobRemark.setText(BeanUtils.isNotEmpty(pacJob.getRemark())? pacJob.getRemark():charDash);

            // Shipping location comes from the zone of type 1
            pacjobLocationShipping.setText(charDash);
            // The loop does not stop at the first match, so the last type-1 zone wins; with none,
            // the dash set above stays.
            if(BeanUtils.isNotEmpty(pacJob.getPacjobZone())){
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if(BeanUtils.isNotEmpty(pacJobZone)) {
                        if(pacJobZone.getZoneType() == 1) {
                            pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName())? pacJobZone.getZoneName():charDash);
                        }
                    }
                }
            }

            // The receiver prefers the contact name. Otherwise it joins the customer's first and
            // last name with a space: "First" and "Last" give "First Last", and a last name alone
            // gives "Last". Neither gives an empty string, which falls back to "-" below.
            String receiver = charDash;
            if(BeanUtils.isNotEmpty(pacJob.getContactName())){
                receiver = pacJob.getContactName();
            }
            else if(BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())){
                PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                StringBuilder strBuilder = new StringBuilder();
                if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())){
                    strBuilder.append(pacJobCustomer.getCustomerFirstName());
                }
                if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())){
                    if(strBuilder.length() > 0){
                        strBuilder.append(" ");
                    }
                    strBuilder.append(pacJobCustomer.getCustomerLastName());
                }
                receiver = strBuilder.toString();
            }
            if(BeanUtils.isNotEmpty(receiver)){
                pacjobCustomer.setText(receiver);
            }
            else{
                pacjobCustomer.setText(charDash);
            }

            // This field repeats the contact name, so when it is set, both the receiver and this
            // field show it.
            pacjobContract.setText(BeanUtils.isNotEmpty(pacJob.getContactName())? pacJob.getContactName():charDash);
            pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs())? pacJob.getCustomerSendDocs():charDash);

            // The number is underlined and made clickable only when present; otherwise the click
            // listener is removed so the dash is not clickable.
            if(!TextUtils.isEmpty(pacJob.getContactTel())){
                final SpannableString contentTel = new SpannableString(pacJob.getContactTel());
                contentTel.setSpan(new UnderlineSpan(), 0, contentTel.length(), 0);
                pacjobTel.setText(contentTel);
                pacjobTel.setOnClickListener(onClickTel);
            }
            else{
                pacjobTel.setText(charDash);
                pacjobTel.setOnClickListener(null);
            }

        }
    }

    /**
     * Dismisses before navigating, then passes the job wrapped with Parceler under "PACJOB"
     * together with FROM_SCAN set to true. The 98 is the request code handed to
     * AppUtils.startNewActivityWithResult.
     */
    private OnOneClickListener onClickDetail = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            dismiss();

            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putBoolean("FROM_SCAN",true);
            AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, 98);
        }
    };

    /**
     * Rechecks the phone number at click time, then asks for confirmation with the number
     * formatted into confirm_phone_call. Only the confirm choice builds a tel: URI and starts an
     * ACTION_VIEW intent; the other choice just dismisses the confirmation.
     */
    private View.OnClickListener onClickTel = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getContactTel())) {
                String confirmText = String.format(activity.getString(R.string.confirm_phone_call),pacJob.getContactTel());
                DialogUtils.showConfirmDialog(activity, confirmText, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pacJob.getContactTel()));
                        activity.startActivity(intent);
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
            }
        }
    };
    
    
    /**
     * Views are filled after the dialog is shown, on each call and not only the first.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
        displayData();
    }

    public void dismiss() {
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * Used by Close; Dialog.cancel() also notifies any cancel listener before dismissing, which
     * dismiss() would skip.
     */
    public void cancel() {
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }
}
