/*
 * Lets a user mark the products of one job as handled for the job's current step by typing or
 * scanning codes, then sends those marks to the server. onCreate reads the job from the intent and
 * derives its status and a vendor flag. onPostCreate then binds views, loads sounds and fills the
 * header and product table, in that order, because table setup needs the vendor flag and the
 * extra-data bundle. Each Enter in the barcode field searches the product list by barcode and then
 * by product number, stamps the match with the current user and time, and redraws the table.
 * Leaving without saving can revert the unsaved marks, while saving posts them and returns the
 * server's job to the caller.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobProductRemoteScanActivity extends InitialActivity {

    private TextView titleScanType;

    private Button btnAction;
    private Button btnBack;

    private TextView pacjobTransportOrderNo, pacjobOrderNo, pacjobWorkTypeName, pacjobSender, pacjobReceiver;

    private EditText edtBarcode;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;
    /**
     * Null until the user picks a sort in the spinner; once set, displayProductTableData writes it
     * into the table bundle on every rebuild.
     */
    private PacJobProductSortManager.PacJobProductSortBy currentPacJobProductSortBy = null;
    /**
     * Spinner index of the sort choice; seeded from the intent's PRODUCT_TABLE_SORT_BY int extra
     * and updated by onSelectedProductSortBy.
     */
    private int currentPacJobProductPosition;

    private TableView pacJobProductListTable;
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    /**
     * Options handed to every product table adapter; displayProductTableData writes the sort
     * choice into this same bundle, so the choice stays for later rebuilds.
     */
    private Bundle productTableExtraData;

    private PacJob pacJob;
    /**
     * Derived once from the job in onCreate; every switch in the scan, revert and save paths
     * branches on it.
     */
    private PacJobStatusCode pacJobStatusCode;
    /**
     * True only for job mode 2 with mode condition 2; it changes the table column weights, sets
     * the customer-instead-of-barcode table flag and, for drivers, enables the sort spinner.
     */
    private boolean isJobReceiveAtVendor;

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_remote_scan);
        // The job arrives as a Parcels-wrapped extra under PACJOB; if it is absent, status and
        // flag keep their defaults and displayData draws nothing.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        if (pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            isJobReceiveAtVendor = (pacJob.getJobMode() == 2 && pacJob.getJobModeCondition()== 2);
        }
        // Read here, before any view exists, so displayData can restore the spinner to this index.
        currentPacJobProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    /**
     * Runs after onCreate, so the job and vendor flag are ready; initInstance must precede
     * displayData because it creates the table and the extra-data bundle that displayData uses.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initInstance();
        initSound();
        displayData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the players; nulling them makes playSoundPeep and playSoundError skip
        // instead of starting a released player.
        if (soundPeep != null) {
            soundPeep.release();
            soundPeep = null;
        }
        if (soundError != null) {
            soundError.release();
            soundError = null;
        }
        super.onDestroy();
    }

    /**
     * MediaPlayer.create returns null when a sound cannot be loaded, and any exception is only
     * logged, so either player or the vibrator may stay null; the play methods check for that.
     */
    private void initSound(){

        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep(){
        try {
            if (soundPeep!=null) {
                soundPeep.start();
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Signals a rejected scan with the error sound and a 500 ms vibration; API 26 and later take a
     * VibrationEffect, older releases take the duration directly.
     */
    private void playSoundError(){
        try {
            if (soundError!=null){
                soundError.start();
            }

            if (vibrator!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initInstance() {
        titleScanType = (TextView) findViewById(R.id.titleScanType);

        pacjobTransportOrderNo = (TextView) findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = (TextView) findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = (TextView) findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = (TextView) findViewById(R.id.pacjobSender);
        pacjobReceiver = (TextView) findViewById(R.id.pacjobReceiver);

        edtBarcode = (EditText) findViewById(R.id.edtBarcode);

        // Labels the keyboard action BARCODE, passing the Enter key code as the action id; codes
        // are picked up by the key listener set below.
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
        // After 300 ms the soft keyboard is hidden for the barcode field; the outer runnable
        // already runs on the main thread, so runOnUiThread executes its runnable at once.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                    }
                });
            }
        }, 300);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnAction.setOnClickListener(onCLickSave);
        // Back reads Cancel and goes through onBackPressed, so it gets the same revert-or-finish
        // check as the system back key.
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        // Built before setupProductListTable because the table adapter reads these flags; the
        // customer flag uses isJobReceiveAtVendor, which onCreate has already set.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);
        setupProductListTable();
    }

    /**
     * Fills the header texts, sort spinner and product table from the job; it does nothing when no
     * job was passed.
     */
    private void displayData() {
        if (pacJob != null) {
            // Statuses outside these five leave the title text unchanged.
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    titleScanType.setText(R.string.title_scan_receive_to_hub);
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE:
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
                case WAIT_SHIPPING:
                    titleScanType.setText(R.string.title_scan_shipping);
                    break;
                case WAIT_RETURN_HUB:
                    titleScanType.setText(R.string.title_scan_return_hub);
                    break;
                default:
                    break;
            }

            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");

            String shippingLocation = "-";
            String receiveLocation = "-";

            // Zones of type 0 give the receive location and type 1 the shipping location; a later
            // zone of the same type overwrites an earlier one, and zones without a name are
            // skipped. A zone named Hub with detail Dock 3 gives Hub - Dock 3; with empty detail
            // it gives just Hub.
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName())) {
                        StringBuilder locationName = new StringBuilder();
                        locationName.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail())) {
                            locationName.append(" - ");
                            locationName.append(pacJobZone.getZoneDetail());
                        }

                        if (pacJobZone.getZoneType() == 0) {
                            receiveLocation = locationName.toString();
                        } else if (pacJobZone.getZoneType() == 1) {
                            shippingLocation = locationName.toString();
                        }
                    }
                }
            }

            // Mode 3 shows both zone locations; mode 1 sends from the receive location; any other
            // mode shows the owner name as sender, falling back to the receive location when the
            // name is empty.
            if(pacJob.getJobMode() == 3){
                pacjobSender.setText(receiveLocation);
                pacjobReceiver.setText(shippingLocation);
            }
            else{
                if(pacJob.getJobMode() == 1){
                    pacjobSender.setText(receiveLocation);
                }else {
                    pacjobSender.setText(TextUtils.isEmpty(pacJob.getOwnerName()) ? receiveLocation : pacJob.getOwnerName());
                }

                // With customer data the receiver is first and last name joined by one space,
                // skipping empty parts: first A and last B give A B, last B alone gives B, neither
                // gives -. Without customer data the shipping location is shown.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacJobCustomer = (PacJobCustomer) pacJob.getPacjobCustomer();
                    StringBuilder strBuilder = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                        strBuilder.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                        if (strBuilder.length() > 0) {
                            strBuilder.append(" ");
                        }
                        strBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    pacjobReceiver.setText(strBuilder.length() > 0 ? strBuilder.toString() : "-");
                } else
                    pacjobReceiver.setText(shippingLocation);
            }

            // Sorting is offered only to drivers on vendor-receive jobs; for everyone else the
            // container and the spinner are hidden.
            if (UserManager.getInstance().isDriver() && isJobReceiveAtVendor) {
                if (spnProductSortBy != null) {
                    spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdapter);
                    // need to set null listener before set selection
                    spnProductSortBy.setOnItemSelectedListener(null);

                    spnProductSortBy.setSelection(currentPacJobProductPosition);
                    // The listener is reattached in a posted runnable rather than directly, so it
                    // is attached only after setSelection above has returned and the already
                    // queued main-thread work has run.
                    spnProductSortBy.post(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                                }
                            });
                        }
                    });
                }
            } else {
                productSortByContainer.setVisibility(View.GONE);
                spnProductSortBy.setVisibility(View.GONE);
            }

            // The table is rebuilt before the button check; when every product is already scanned,
            // the save button is hidden.
            displayProductTableData();
            if (DataUtils.isAllProductScanned(pacJob)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Weights cover columns 0 to 5 and add up to each layout's weight sum: 1+7+5+3+3+1 = 20 for
     * vendor-receive jobs and 1+5+3+3+10+1 = 23 otherwise. No data adapter is set here;
     * displayProductTableData sets one and replaces the body adapter field.
     */
    private void setupProductListTable() {
        if ((pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable)) != null) {
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
            pacJobProductHeaderTableAdapter = pacJobProductBodyTableAdapter.getHeaderTableAdapter();
            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(5, 1);
            if(isJobReceiveAtVendor) {
                columnWeightModel.setColumnWeight(1, 7);
                columnWeightModel.setColumnWeight(2, 5);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 3);
                pacJobProductListTable.setWeightSum(20.0f);
            }else {
                columnWeightModel.setColumnWeight(1, 5);
                columnWeightModel.setColumnWeight(2, 3);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 10);
                pacJobProductListTable.setWeightSum(23.0f);
            }
            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnWeightModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * With unsaved scans the user must confirm; confirming clears those marks and still returns
     * RESULT_OK with the reverted job, so the caller gets the list without them. With no new scans
     * the activity finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    revertNewScanned();
                    Intent data = new Intent();
                    data.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductRemoteScanActivity.this, data, Activity.RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else
            finish();
    }

    /**
     * The bundle is the shared productTableExtraData, not a copy, so a sort put here stays for
     * every later rebuild. A fresh adapter is made each time and set on the table;
     * updateScannedProduct notifies whichever adapter is current.
     */
    private void displayProductTableData() {
        Bundle bundle = productTableExtraData;
        if (currentPacJobProductSortBy != null) {
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobProductSortBy);
        }

        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, bundle);
        pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    /**
     * Undoes only products with isNewScan set, and only the fields updateScannedProduct writes for
     * the current status; products without that flag keep their data. In WAIT_RECEIVE a driver's
     * picked-up fields are cleared too, mirroring the scan path.
     */
    private void revertNewScanned() {
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null && pacJobProduct.isNewScan()) {
                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                    case WAIT_PICK_UP_TO_CAR:
                        pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                        pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                    case WAIT_RECEIVE:
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        if (UserManager.getInstance().isDriver()) {
                            pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                            pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                            pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        }
                        break;
                    case WAIT_SHIPPING:
                    case WAIT_RETURN_HUB:
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveBy(null);
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sorts the job's product list in place, so indexes returned by the barcode search follow the
     * new order, then rebuilds the table; the position is kept even when there is no list to sort.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentPacJobProductPosition = position;
            if (pacJob != null && pacJob.getPacjobProductList() != null) {
                currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(position);
                PacJobProductSortManager.PacJobProductListSortComparator sortComparator = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);
                Collections.sort(pacJob.getPacjobProductList(), sortComparator);
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Handles only the key-down of Enter. Empty text is ignored, the field is always cleared so
     * the next code starts from an empty field, and returning true consumes the Enter so it is not
     * processed further.
     */
    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean res = false;
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                String barcode = edtBarcode.getText().toString();
                Log.e("TEST", " BARCODE ===> " + barcode);
                if (!TextUtils.isEmpty(barcode)) {
                    checkProductWithBarcode(barcode);
                }

                edtBarcode.setText(null);
                res = true;
            }

            return res;
        }
    };

    /**
     * When every product is scanned the save goes out at once; otherwise the user must confirm
     * saving a partial scan, and cancelling leaves the marks in place.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener()
    {
        @Override
        public void onOneClick(View v) {

            // check has some product has not scanned
            if (DataUtils.isAllProductScanned(pacJob))
                saveScannedProduct();
            else
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveScannedProduct();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
        }
    };

    /**
     * Unsaved marks must be confirmed away before leaving; confirming reverts them and then
     * finishes with the forward flag, as onClickGoToCheckList does for the check list.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            // check has at least 1 product has been scanned
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        revertNewScanned();
                        goToRemoteScan();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else
                goToRemoteScan();
        }
    };

    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            // check has at least 1 product has been scanned
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        revertNewScanned();
                        goToProductCheckList();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else
                goToProductCheckList();
        }
    };

    /**
     * The result carries only a forward flag, not the job, so the caller decides what opens next;
     * goToProductCheckList works the same way with its own flag.
     */
    private void goToRemoteScan() {
        Intent data = new Intent();
        data.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void goToProductCheckList() {
        Intent data = new Intent();
        data.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Stops at the first product with isNewScan set, which updateScannedProduct sets; it expects a
     * non-null job with a product list.
     */
    private boolean checkHasScannedProduct() {
        boolean hasScanned = false;

        for (PacJobProduct pacJobProduct : pacJob.getPacjobProductList()) {
            if (pacJobProduct.isNewScan()) {
                hasScanned = true;
                break;
            }
        }

        return hasScanned;
    }

    /**
     * Tries the code as a product barcode first and falls back to the product number only when no
     * barcode matched at all; if a barcode matched but every matching product is already scanned,
     * the duplicate error is shown and the number search is skipped. A hit goes to
     * updateScannedProduct, which plays the peep; each miss shows a toast and plays the error
     * signal.
     */
    private void checkProductWithBarcode(String barcode){
        ResultCheckScanBarcode result = checkScannedDataWithProductBarcode(barcode);
        if (result.isFound()) {
            if (!result.isScanned()) {
                updateScannedProduct(result.getIndex());
            }
            else {
                AppUtils.showToast(this,getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                playSoundError();
            }
        } else {
            result = checkScannedDataWithProductNumber(barcode);
            if (result.isFound()) {
                if (!result.isScanned()) {
                    updateScannedProduct(result.getIndex());
                }
                else {
                    AppUtils.showToast(this,getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                    playSoundError();
                }
            }
            else {
                AppUtils.showToast(this,getString(R.string.error_product_not_found), Toast.LENGTH_SHORT);
                playSoundError();
            }
        }
    }

    /**
     * Returns the first matching product not yet scanned for the current status. With two products
     * sharing barcode A in WAIT_TO_HUB and index 0 already received, index 0 sets scanned and the
     * loop goes on; index 1 clears it, records index 1 and stops. If all matches are scanned,
     * found and scanned stay true and no index is recorded.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);

            if (pacJobProduct != null && !TextUtils.isEmpty(pacJobProduct.getProductBarcode()) && pacJobProduct.getProductBarcode().equals(barcode)) {
                result.setFound(true);
                // Each status checks the time field its scan writes; for any other status the
                // scanned flag keeps its prior value.
                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                    case WAIT_RECEIVE:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime()));
                        break;

                    case WAIT_PICK_UP_TO_CAR:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime()));
                        break;

                    case WAIT_SHIPPING:
                    case WAIT_RETURN_HUB:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime()));
                        break;

                    default:
                        break;
                }
                if (!result.isScanned()) {
                    result.setPacJobProduct(pacJobProduct);
                    result.setIndex(i);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same search as checkScannedDataWithProductBarcode, but compares the code with each product's
     * number.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);

            if (pacJobProduct != null && !TextUtils.isEmpty(pacJobProduct.getProductNumber()) && pacJobProduct.getProductNumber().equals(barcode)) {
                result.setFound(true);
                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                    case WAIT_RECEIVE:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime()));
                        break;

                    case WAIT_PICK_UP_TO_CAR:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime()));
                        break;

                    case WAIT_SHIPPING:
                    case WAIT_RETURN_HUB:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime()));
                        break;

                    default:
                        break;
                }
                if (!result.isScanned()) {
                    result.setPacJobProduct(pacJobProduct);
                    result.setIndex(i);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The peep plays before the checks, so it sounds even when the slot at the index is empty. The
     * user and a new Date are written to the fields of the current status, and newScan flags the
     * product for revert and for the back-key check.
     */
    private void updateScannedProduct(int idx) {
        playSoundPeep();
        if (pacJob != null && BeanUtils.isNotEmpty(pacJob.getPacjobProductList()) && BeanUtils.isNotEmpty(pacJob.getPacjobProductList().get(idx))) {
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorTime(new Date());
                    pacJob.getPacjobProductList().get(idx).setNewScan(true);
                    break;

                case WAIT_PICK_UP_TO_CAR:
                    pacJob.getPacjobProductList().get(idx).setProductPickedUpBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(idx).setProductPickedUpTime(new Date());
                    pacJob.getPacjobProductList().get(idx).setNewScan(true);
                    break;

                // Receiving also sets picked-up data for drivers. This status marks newChecked
                // as well as newScan.
                case WAIT_RECEIVE:
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorTime(new Date());
                    pacJob.getPacjobProductList().get(idx).setNewChecked(true);
                    pacJob.getPacjobProductList().get(idx).setNewScan(true);
                    if (UserManager.getInstance().isDriver()) {
                        pacJob.getPacjobProductList().get(idx).setProductPickedUpBy(UserManager.getInstance().getUser());
                        pacJob.getPacjobProductList().get(idx).setProductPickedUpTime(new Date());
                        pacJob.getPacjobProductList().get(idx).setNewChecked(true);
                    }
                    break;

                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                    pacJob.getPacjobProductList().get(idx).setProductCustomerReceiveBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(idx).setProductCustomerReceiveTime(new Date());
                    pacJob.getPacjobProductList().get(idx).setNewScan(true);
                    break;

                default:
                    break;
            }

            // Refreshes the current table adapter so the new scan shows at once.
            pacJobProductBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps status to the scan type sent to the server: hub and receive give 1, pick-up 2, shipping and
     * return to hub 3. Any other status sends -1 unchanged.
     */
    private void saveScannedProduct() {

        int scanType = -1;
        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
            case WAIT_RECEIVE:
                scanType = 1;
                break;

            case WAIT_PICK_UP_TO_CAR:
                scanType = 2;
                break;

            case WAIT_SHIPPING:
            case WAIT_RETURN_HUB:
                scanType = 3;
                break;

            default:
                break;
        }

        // The progress dialog stays up until one of the three callbacks dismisses it. scanType is
        // passed both as a request parameter and to the JSON builder, along with the job id.
        DialogUtils.showProgressDialog(PacJobProductRemoteScanActivity.this, null, getString(R.string.saving), false);
        Call<ObjectResponse> req = ApiRequester.getService().savePacJobProductScan(pacJob.getPacId(), scanType, 1, DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), scanType));
        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob newPacjob) {
                DialogUtils.dismissProgressDialog();
                // The server's job replaces the local one, so the caller receives what was saved;
                // the result is set only after the user dismisses the success alert.
                pacJob = newPacjob;
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("PACJOB", Parcels.wrap(pacJob));
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                // On error or failure the activity stays open with its local marks intact, so the
                // user can save again or back out.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, getString(R.string.title_error), message);
            }
        });
    }
}
