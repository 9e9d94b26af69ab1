/*
 * Runs a camera barcode scan for one job's products: each code read is matched against the job's
 * product list, and the matching product is stamped with the current user and time for the job's
 * current stage. onCreate unwraps the job and works out its status code; once camera permission is
 * held, initInstance, initSound and displayData build the views, the sound players and the product
 * table. Each decoded code goes through handleResult, then checkProductWithBarcode, then the two
 * matching helpers, and ends in updateScannedProduct, which changes the shared pacJob and
 * refreshes the table adapter. Leaving through back, remote scan or check list clears unsaved
 * newScan marks first, and saving posts the marks to the server and returns the job the server
 * sends back.
 */
package dev.ttx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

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
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Implementing ResultHandler is what lets the scanner view deliver each decoded code to
 * handleResult.
 */
public class PacJobProductScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Checks and requests the camera permission; it is built in onCreate before onPostCreate uses
     * it.
     */
    private PermissionManager permissionManager;
    /**
     * Stays null until the camera permission is granted, which is why onResume and onPause test it
     * before use.
     */
    private ZXingScannerView mScannerView;

    private TextView titleScanType;
    /**
     * Unwrapped from the PACJOB extra. Scans change its product list in place, and the same object
     * is wrapped into every result intent, so the caller receives the changed products.
     */
    private PacJob pacJob;

    /**
     * Header text views for the order numbers, work type, sender and receiver that displayData
     * fills.
     */
    private TextView pacjobTransportOrderNo, pacjobOrderNo, pacjobWorkTypeName, pacjobSender, pacjobReceiver;
    private Spinner spnProductSortBy;
    private Button btnAction, btnBack;
    /**
     * Sort choices come from PacJobProductSortManager; the adapter is only set for a driver on a
     * job received at the vendor.
     */
    private ArrayAdapter spnProductSortByAdapter;
    private TableView pacJobProductListTable;
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    private LinearLayout productSortByContainer;
    private ImageButton btnRemote, btnCheckList;
    /**
     * Options handed to every body table adapter. displayProductTableData writes the sort key into
     * this same Bundle, so the key stays in it for later adapters.
     */
    private Bundle productTableExtraData;
    /**
     * Stays null when no job was passed; every switch on it runs only on paths that need pacJob to
     * be non-null.
     */
    private PacJobStatusCode pacJobStatusCode;
    /**
     * True only when the job mode and the job mode condition both equal 2. It selects the column
     * weights, the sort spinner and whether the table shows the customer in place of the barcode.
     */
    private boolean isJobReceiveAtVendor;
    /**
     * Spinner position of the current sort, 0 until something is selected. It is sent back as an
     * int under PRODUCT_TABLE_SORT_BY when leaving for remote scan or the check list.
     */
    private int currentPacJobProductPosition;
    /**
     * Sort enum for the current spinner position. It is null until the spinner reports a
     * selection, and displayProductTableData only adds it to the table options when it is set.
     */
    private PacJobProductSortManager.PacJobProductSortBy currentPacJobProductSortBy;
    /**
     * Created in initSound and released in onDestroy; either can be null if creation failed, so
     * every play call checks for null first.
     */
    private MediaPlayer soundPeep, soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_scanner);

        // A missing extra leaves pacJob null; the status code and vendor flag then keep their
        // defaults, and displayData shows nothing.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        if (pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            isJobReceiveAtVendor = pacJob.getJobMode() == 2 && pacJob.getJobModeCondition() == 2;
        }

        // Views and sounds are not set up here; checkPermission runs from onPostCreate, so setup
        // waits until the camera permission is known.
        permissionManager = new PermissionManager(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs before the first onResume. When the permission is already granted, the
        // scanner view exists in time for onResume to start the camera.
        checkPermission();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void checkPermission() {
        // With no permission, setup waits for onRequestPermissionsResult, which uses the same
        // request code 55 and repeats the same three steps on a grant.
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            // Order matters: displayData writes to views and to the table that initInstance
            // creates.
            initInstance();
            initSound();
            displayData();
        }
    }

    private void initInstance() {
        mScannerView = (ZXingScannerView) findViewById(R.id.barcodeScanner);
        // Without the result handler, decoded codes would not reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);

        titleScanType = (TextView) findViewById(R.id.titleScanType);
        pacjobTransportOrderNo = (TextView) findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = (TextView) findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = (TextView) findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = (TextView) findViewById(R.id.pacjobSender);
        pacjobReceiver = (TextView) findViewById(R.id.pacjobReceiver);
        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnCheckList = (ImageButton) findViewById(R.id.btnCheckList);
        btnRemote = (ImageButton) findViewById(R.id.btnRemote);

        btnAction.setOnClickListener(onCLickSave);
        // The back button reads Cancel and goes through onBackPressed, so unsaved scans get the
        // same confirm-and-revert step as the system back key.
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        btnRemote.setOnClickListener(onClickRemoteScan);
        btnCheckList.setOnClickListener(onClickGoToCheckList);

        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        // Must be set before setupProductListTable, because the first body adapter is built from
        // this Bundle.
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);

        setupProductListTable();
    }

    private void initSound() {
        try {
            // MediaPlayer.create returns null on failure instead of throwing; the play methods
            // check for null, and the catch only handles what is thrown while these objects are
            // being fetched.
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {
            // A failure here is logged and ignored, so a broken sound never stops a scan from
            // being recorded.
            if(soundPeep != null) soundPeep.start();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void playSoundError() {
        try {
            if(soundError != null) soundError.start();
            if(vibrator != null) {
                // API 26 and later take a VibrationEffect for a single 500 ms buzz at the default
                // strength; older releases use the plain duration overload.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                    // deprecated in API 26
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void displayData() {
        if (pacJob != null) {
            // Only the five scan statuses get a title; any other status leaves the layout's
            // default title text.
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

            // Each empty value is shown as "-" so the header field never looks blank.
            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");

            String shippingLocation = "-";
            String receiveLocation = "-";
            // Zone type 0 feeds receiveLocation and type 1 feeds shippingLocation. A later zone of
            // the same type replaces an earlier one, and a zone with no name is skipped.
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                for(PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName())) {
                        StringBuilder locationName = new StringBuilder();
                        locationName.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail())) {
                            // The detail is joined with " - ", so a zone named "Hub A" with detail
                            // "Gate 3" reads "Hub A - Gate 3"; with no detail it reads just "Hub
                            // A".
                            locationName.append(" - ").append(pacJobZone.getZoneDetail());
                        }

                        if (pacJobZone.getZoneType() == 0) {
                            receiveLocation = locationName.toString();
                        } else if (pacJobZone.getZoneType() == 1) {
                            shippingLocation = locationName.toString();
                        }
                    }
                }
            }

            // Mode 3 shows both zones. Other modes use the owner name (falling back to the receive
            // zone, except in mode 1) as sender and the customer name as receiver.
            if (pacJob.getJobMode() == 3) {
                pacjobSender.setText(receiveLocation);
                pacjobReceiver.setText(shippingLocation);
            } else {
                if (pacJob.getJobMode() == 1) {
                    pacjobSender.setText(receiveLocation);
                } else {
                    pacjobSender.setText(TextUtils.isEmpty(pacJob.getOwnerName()) ? receiveLocation : pacJob.getOwnerName());
                }

                // A customer whose first and last names are both empty shows "-", not the shipping
                // zone. The shipping zone is used only when there is no customer object.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                    StringBuilder strBuilder = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                        strBuilder.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                        // The space is added only when a first name was written, so a last name
                        // alone has no leading space.
                        if (strBuilder.length() > 0) strBuilder.append(" ");
                        strBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    pacjobReceiver.setText(strBuilder.length() > 0 ? strBuilder.toString() : "-");
                } else pacjobReceiver.setText(shippingLocation);
            }

            // In this branch the table only gets its data through the spinner's selection
            // listener, which sorts the list before the table shows it. The other branch hides the
            // sort controls and shows the list in its current order.
            if(UserManager.getInstance().isDriver() && isJobReceiveAtVendor) {
                // Create sort by spinner
                if (spnProductSortBy != null) {
                    spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdapter);
                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                    spnProductSortBy.setSelection(0);
                }
            } else {
                productSortByContainer.setVisibility(View.GONE);
                spnProductSortBy.setVisibility(View.GONE);

                // Display product list
                displayProductTableData();
            }

            // When every product is already scanned the save button is hidden, so the only ways
            // out are back, remote scan and the check list.
            if (DataUtils.isAllProductScanned(pacJob)) {
                // All product scanned (hide scan button)
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    private void setupProductListTable() {
        // Create product list table
        pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);
        if (pacJobProductListTable != null) {
            // Create the body adapter; the header adapter comes from it
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);

            // The header adapter is taken from the body adapter, so its column count follows the
            // same vendor option set just before.
            pacJobProductHeaderTableAdapter = pacJobProductBodyTableAdapter.getHeaderTableAdapter();

            // Make ColumnWeightModel
            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            // Columns 0 and 5 get weight 1 in both layouts. The weight sum equals the total:
            // 1+7+5+3+3+1 = 20 for vendor receive, and 1+5+3+3+10+1 = 23 otherwise.
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(5, 1);
            if(isJobReceiveAtVendor) {
                columnWeightModel.setColumnWeight(1, 7);
                columnWeightModel.setColumnWeight(2, 5);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 3);
                pacJobProductListTable.setWeightSum(20f);
            } else {
                columnWeightModel.setColumnWeight(1, 5);
                columnWeightModel.setColumnWeight(2, 3);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 10);
                pacJobProductListTable.setWeightSum(23f);
            }

            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnWeightModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayProductTableData() {
        // This refers to the same Bundle, not a copy, so the sort key written here stays in
        // productTableExtraData.
        Bundle extraData = productTableExtraData;
        if (currentPacJobProductSortBy != null)
            extraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobProductSortBy);

        // A new adapter is built on each call so the updated options and the newly sorted list
        // order are used. updateScannedProduct later notifies this latest adapter.
        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, extraData);
        pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in the foreground and only after initInstance
        // has created the view.
        if(mScannerView != null) mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mScannerView != null) mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // Releases the players that initSound created; either one can be null if it was never
        // created.
        if(soundPeep != null) soundPeep.release();
        if(soundError != null) soundError.release();
        super.onDestroy();
    }

    @Override
    public void handleResult(Result result) {
        // The scanner pauses its preview after handing over a result. Resuming it one second later
        // gives time before the next code is read, while the current code is checked right away
        // below.
        mScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(PacJobProductScannerActivity.this);
                    }
                });
            }
        }, 1000);

        if(result != null) {
            final String barcode = result.getText();
            // An empty decoded text is treated like an unreadable code, shows the same error and
            // changes no product.
            if(TextUtils.isEmpty(barcode)) {
                // Cannot read barcode
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            } else {
                // Barcode detected. Check barcode with current pacjob product list
                checkProductWithBarcode(barcode);
            }
        } else {
            // Cannot read barcode
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 55 from checkPermission is handled, and only when the first permission
        // is the camera one; any other answer leaves the screen without setup.
        if(requestCode == 55) {
            if(permissions.length > 0 && grantResults.length > 0
                    && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                // A refusal closes the screen, since the screen cannot scan without the camera.
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Cannot grant permission. Exit.
                    finish();
                } else {
                    initInstance();
                    initSound();
                    displayData();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Check has new scanned barcode
        if (checkHasScannedProduct()) {
            // Confirming throws away the unsaved scans but still returns the job with RESULT_OK;
            // cancelling only closes the dialog. With no new scans, finish returns no result
            // intent.
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    revertNewScanned();
                    Intent intent = new Intent();
                    intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductScannerActivity.this, intent, RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Undoes updateScannedProduct for every product flagged newScan by clearing the same fields
     * its status set. Products stamped by earlier saves have newScan false and are left as they
     * are.
     */
    private void revertNewScanned() {
        for (int i=0; i<pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null && pacJobProduct.isNewScan()) {
                // Each case clears exactly what the matching case in updateScannedProduct set.
                // WAIT_RECEIVE also clears newChecked, and for a driver it also clears the pick-up
                // fields.
                switch(pacJobStatusCode) {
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

                        if(UserManager.getInstance().isDriver()) {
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
                }
            }
        }
    }

    /* Barcode Helper Methods */
    private void checkProductWithBarcode(String barcode) {
        // 1st. Check barcode with product barcode
        ResultCheckScanBarcode resultBarcode = checkScannedDataWithProductBarcode(barcode);
        // Product barcodes are tried first and product numbers only when no barcode matches. A
        // code that matches a barcode that was already scanned is reported as scanned, with no
        // check against product numbers.
        if (resultBarcode.isFound()) {
            // Barcode found
            if (!resultBarcode.isScanned()) {
                //Not scanned. Update scanned data!
                updateScannedProduct(resultBarcode.getIndex());
            } else {
                // Barcode is already scanned
                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            // 2nd. Check barcode with product number
            ResultCheckScanBarcode resultNumber = checkScannedDataWithProductNumber(barcode);
            if (resultNumber.isFound()) {
                // Barcode found
                if (!resultNumber.isScanned()) {
                    //Not scanned. Update scanned data!
                    updateScannedProduct(resultNumber.getIndex());
                } else {
                    // Barcode is already scanned
                    DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                    playSoundError();
                }
            } else {
                // Barcode not found !!!
                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, null, getString(R.string.error_product_not_found));
                playSoundError();
            }
        }
    }

    /**
     * Every product with this barcode sets found. The status decides which timestamp counts as
     * scanned, and the first match without one wins with its index. If all matches are stamped,
     * the result stays found and scanned; for example, with two products sharing a code, the
     * second is stamped after the first.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        // Loop through current job product list
        for (int i=0; i<pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null
                    && !TextUtils.isEmpty(pacJobProduct.getProductBarcode())
                    && pacJobProduct.getProductBarcode().equals(barcode)) {
                // Match barcode!
                result.setFound(true);

                // Both receive statuses check the receive-from-vendor time, pick-up checks the
                // picked-up time, and shipping and return to hub check the customer receive time.
                switch(pacJobStatusCode) {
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
                }

                // Only an unscanned match stops the loop and records the index. A scanned match
                // keeps looking, so a later duplicate can still be taken.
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
     * Same search as checkScannedDataWithProductBarcode, matched on the product number instead of
     * the barcode, with the same status-to-timestamp rule and the same duplicate handling.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        // Loop through current job product list
        for (int i=0; i<pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null
                    && !TextUtils.isEmpty(pacJobProduct.getProductNumber())
                    && pacJobProduct.getProductNumber().equals(barcode)) {
                // Match barcode!
                result.setFound(true);

                switch(pacJobStatusCode) {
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
     * idx must come from a result that was found and not scanned, since only then was an index
     * recorded. The confirmation sound plays before the data changes.
     */
    private void updateScannedProduct(int idx) {
        playSoundPeep();

        // Update product list in pacjob object
        if(pacJob != null && BeanUtils.isNotEmpty(pacJob.getPacjobProductList()) && BeanUtils.isNotEmpty(pacJob.getPacjobProductList().get(idx))) {
            // Each case stamps the current user and time in the fields that the matching check
            // method reads. newScan marks the product as unsaved so it can be reverted or saved.
            switch(pacJobStatusCode) {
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
                // Sets the receive-from-vendor fields, and for a driver the pick-up fields too. It
                // marks the product with newChecked as well as newScan.
                case WAIT_RECEIVE:
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(idx).setProductReceiveFromVendorTime(new Date());
                    pacJob.getPacjobProductList().get(idx).setNewChecked(true);
                    pacJob.getPacjobProductList().get(idx).setNewScan(true);

                    if(UserManager.getInstance().isDriver()) {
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
            }
            // Refreshes the adapter created by displayProductTableData or setupProductListTable,
            // so the new stamp appears without building the table again.
            pacJobProductBodyTableAdapter.notifyDataSetChanged();
        }
    }
    /* End Barcode Helper Methods */

    /* Menu Actions */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Update currentPacJobProductPosition for send back when others menu items selected
            currentPacJobProductPosition = position;

            if(pacJob != null && pacJob.getPacjobProductList() != null) {
                // Update sortBy
                currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(position);
                // Sort list with selected sortBy object
                PacJobProductSortManager.PacJobProductListSortComparator com = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);
                // Sorts the job's own list in place. Product indexes used later by scans refer to
                // this new order, and the table is rebuilt to match.
                Collections.sort(pacJob.getPacjobProductList(), com);
                // Update UI
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // When all products are scanned the save runs at once; otherwise the user must confirm
            // saving a partial scan.
            if (DataUtils.isAllProductScanned(pacJob)) {
                // All product scanned. Save product now!
                saveScannedProduct();
            } else {
                // Not all product scanned. Confirm again to save.
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Save product now!
                        saveScannedProduct();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };

    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Check has new product scan
            if (checkHasScannedProduct()) {
                // Confirming reverts the unsaved scans before leaving, so the job passed back
                // holds only stamps that were already saved.
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // Revert all new scans
                        revertNewScanned();

                        goToRemoteScan();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToRemoteScan();
            }
        }
    };

    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Check has new product scan
            if (checkHasScannedProduct()) {
                // Same confirm-and-revert step as remote scan, then the screen leaves for the
                // product check list.
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // Revert all new scans
                        revertNewScanned();

                        goToProductCheckList();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToProductCheckList();
            }
        }
    };
    /* End Menu Actions */

    private void goToRemoteScan() {
        // Returns RESULT_OK with a flag that asks the caller to open remote scan, the current
        // spinner position, and the job.
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentPacJobProductPosition);
        intent.putExtra("PACJOB", Parcels.wrap(pacJob));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void goToProductCheckList() {
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentPacJobProductPosition);
        intent.putExtra("PACJOB", Parcels.wrap(pacJob));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Needs a non-null job with a non-null product list. Returns true at the first product still
     * flagged newScan, meaning a scan not yet saved.
     */
    private boolean checkHasScannedProduct() {
        boolean hasNewScan = false;
        for (PacJobProduct pacJobProduct : pacJob.getPacjobProductList()) {
            if (pacJobProduct.isNewScan()) {
                hasNewScan = true;
                break;
            }
        }
        return hasNewScan;
    }

    /* Server Action */
    private void saveScannedProduct() {
        // Both receive statuses map to 1, pick-up to 2, shipping and return to hub to 3. Any other
        // status sends -1. The same value also selects what the JSON builder takes from each product.
        int scanType = -1;
        switch(pacJobStatusCode) {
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
        }

        // The progress dialog is not cancellable, and each of the three callbacks below dismisses
        // it.
        DialogUtils.showProgressDialog(PacJobProductScannerActivity.this, null, getString(R.string.saving), false);
        // The job's id, the scan type and the product JSON built for that type are sent in one
        // call; the third argument is the fixed value 1.
        Call<ObjectResponse> req = ApiRequester.getService().savePacJobProductScan(
                pacJob.getPacId(),
                scanType,
                1,
                DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), scanType)
        );

        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob newPacjob) {
                DialogUtils.dismissProgressDialog();
                // Update new pacjob object
                pacJob = newPacjob;

                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // The screen closes only when the success dialog is confirmed, and returns
                        // the new job with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                // On an error or a failure the local scans are kept and the screen stays open, so
                // saving can be tried again.
                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, getString(R.string.title_error), message);
            }
        });
    }
    /* End Server Action */

}
