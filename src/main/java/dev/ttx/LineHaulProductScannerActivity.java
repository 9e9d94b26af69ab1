/*
 * Camera screen that checks the products of one line-haul job, passed in as the "LINE_HAUL"
 * parcel, against scanned codes and stamps each match as picked up or received, depending on the
 * job's status code. onCreate only unwraps the job. The views, sounds and data are set up only
 * once camera permission is known to be granted, either in checkPermission or in
 * onRequestPermissionsResult. Each decoded code flows through checkProductWithBarcode into
 * updateScannedProduct, which marks the product with newScan. Leaving by back, check list or
 * remote scan with unsaved marks asks first and rolls them back with revertNewScanned, while the
 * save button sends the marks to the server and returns the updated job to the caller.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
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

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Implements the scanner's ResultHandler, so each decoded frame arrives in handleResult on this
 * activity.
 */
public class LineHaulProductScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {


    /**
     * Flags handed to the product body adapter. The same Bundle object is reused by
     * displayProductTableData, so a sort key put in it stays for every later adapter built from
     * it.
     */
    private Bundle productTableExtraData;
    private TableView lhProductListTable;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    /**
     * Replaced with a new instance on every sort change; updateScannedProduct notifies whichever
     * instance is current.
     */
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;

    /**
     * Null until camera permission is granted and initInstance runs, which is why the lifecycle
     * methods check it before use.
     */
    private ZXingScannerView mScannerView;
    private MediaPlayer soundPeep, soundError;
    private Vibrator vibrator;
    private PermissionManager permissionManager;
    private PacJobLineHaul lineHaul;
    /**
     * Chooses which pair of scan fields (pickup or receive) every lookup, stamp, rollback and save
     * works on; it is only set when the job parcel was present.
     */
    private LineHaulStatusCode lineHaulStatusCode;

    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;
    private LinearLayout productSortByContainer;

    /**
     * Last sort key chosen in the spinner, null until the first selection.
     */
    private LineHaulProductSortManager.SortBy sortBy;

    private TextView titleScanType, lhDocNo, lhHubName, lhProductTotal;
    private Button btnBack, btnAction;
    private ImageButton btnCheckList, btnRemote;

    /**
     * Last spinner position, sent back to the caller under "PRODUCT_TABLE_SORT_BY" when forwarding
     * to the check list or remote scan.
     */
    private int currentProductPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_product_scanner);

        // The job arrives wrapped with Parceler; a missing extra leaves lineHaul and its status
        // code null.
        lineHaul = (PacJobLineHaul) Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));
        if (lineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
        }

        permissionManager = new PermissionManager(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Permission is checked after onCreate, so the layout set there already exists when
        // initInstance looks up views.
        checkPermission();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Request code 55 must match the one tested in onRequestPermissionsResult, which runs the same
     * three setup steps after a grant.
     */
    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            // Setup order matters: initInstance finds the views that displayData writes to, and
            // initSound prepares the players used once scanning starts.
            initInstance();
            initSound();
            displayData();
        }
    }

    private void initInstance() {
        mScannerView = (ZXingScannerView) findViewById(R.id.barcodeScanner);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);

        titleScanType = (TextView) findViewById(R.id.titleScanType);
        lhDocNo = (TextView) findViewById(R.id.lhDocNo);
        lhHubName = (TextView) findViewById(R.id.lhHubName);
        lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnCheckList = (ImageButton) findViewById(R.id.btnCheckList);
        btnRemote = (ImageButton) findViewById(R.id.btnRemote);

        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        // Only hub users and providers get save, check list and remote scan; for other users these
        // controls are hidden and never receive listeners.
        if (UserManager.getInstance().isHubUser() || UserManager.getInstance().isProvider()) {
            btnAction.setOnClickListener(onCLickSave);
            btnCheckList.setOnClickListener(onClickGoToCheckList);
            btnRemote.setOnClickListener(onClickRemoteScan);

        } else {
            btnRemote.setVisibility(View.GONE);
            btnCheckList.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }

        // The scan column is shown and the check-list column is hidden in this screen's table.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        setupProductListTable();
    }

    /**
     * A failure here leaves the players or vibrator null, and the play methods then skip them
     * instead of failing.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {
            if (soundPeep != null) {
                soundPeep.start();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundError() {
        try {
            if (soundError != null) {
                soundError.start();
            }

            if (vibrator != null) {
                // API 26 and above take a VibrationEffect; older versions use the plain
                // millisecond overload. Both vibrate for 500 ms.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the job; empty text fields show "-" and the total is the size of the
     * product list.
     */
    private void displayData() {
        if (lineHaul != null) {
            // Statuses other than pickup check and receive check leave the title as it is in the
            // layout.
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE_CHECK:
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
                default:
                    break;
            }

            lhDocNo.setText(TextUtils.isEmpty(lineHaul.getDocNo()) ? "-" : lineHaul.getDocNo());
            lhHubName.setText(TextUtils.isEmpty(lineHaul.getHubName()) ? "-" : lineHaul.getHubName());
            lhProductTotal.setText(BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? "-" : Integer.toString(lineHaul.getPacJobLineHaulProductList().size()));

            // The sort listener is attached before the selection is set, and it is the only caller
            // of displayProductTableData, so the table body rows are filled from there.
            if (spnProductSortBy != null) {
                spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                spnProductSortBy.setAdapter(spnProductSortByAdapter);
                spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                spnProductSortBy.setSelection(0);
            }

            // If the job arrives with every product already scanned, the save button is hidden.
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                btnAction.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds only the header and column layout; the body adapter created here is used just to get
     * its header adapter, and the rows come later from displayProductTableData.
     */
    private void setupProductListTable() {
        lhProductListTable = (TableView) findViewById(R.id.lhProductListTable);
        if (lhProductListTable != null) {
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();
            int columnCount;

            // The weights sum to 1+8+5+3+7+1 = 25, matching setWeightSum(25), so, for example,
            // column 2 takes 8/25 of the width.
            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            columnWeightModel.setColumnWeight(0, 1);    // Column 1 index
            columnWeightModel.setColumnWeight(1, 8);    // Column 2 index
            columnWeightModel.setColumnWeight(2, 5);    // Column 3 index
            columnWeightModel.setColumnWeight(3, 3);    // Column 4 index
            columnWeightModel.setColumnWeight(4, 7);    // Column 5 index
            columnWeightModel.setColumnWeight(5, 1);    // Column 6 index

            lhProductListTable.setWeightSum(25);
            columnCount = productHeaderTableAdapter.getHeaderColumnCount();
            lhProductListTable.setColumnCount(columnCount);
            lhProductListTable.setDividerPadding(1);
            lhProductListTable.setColumnModel(columnWeightModel);
            lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
            lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * Called after the product list has been sorted in place; the new adapter receives the sort
     * key through the shared bundle and replaces the table's data adapter.
     */
    private void displayProductTableData() {
        Bundle bundle;

        bundle = productTableExtraData;
        if (sortBy != null) {
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", sortBy);
        }

        productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, bundle);
        lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
    }

    /**
     * The camera runs only while the activity is in the foreground; before the permission grant
     * there is no scanner view, so nothing starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null)
            mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null)
            mScannerView.stopCamera();
    }

    /**
     * Releasing the players and clearing the fields makes any later play call skip them through
     * its null checks.
     */
    @Override
    protected void onDestroy() {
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
     * The scanner delivers no further results until resumeCameraPreview is called, so the preview
     * is resumed after 1000 ms on the UI thread. This gap keeps a code held in front of the camera
     * from being handled many times in a row.
     */
    @Override
    public void handleResult(Result result) {
        mScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(LineHaulProductScannerActivity.this);
                    }
                });
            }
        }, 1000);

        // A null result and an empty text both show the same cannot-read alert.
        if (result != null) {
            final String barcode = result.getText();
            if (TextUtils.isEmpty(barcode)) {
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            } else {
                checkProductWithBarcode(barcode);
            }
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
        }
    }

    /**
     * Only the answer to request 55 for the camera is handled. A denial closes the screen, since
     * scanning cannot work without the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 55 && permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                initInstance();
                initSound();
                displayData();
            }
        }
    }

    /**
     * Unsaved marks are rolled back before the job is returned with RESULT_OK, so the caller gets
     * the job as it was before this visit's scans. Without new marks the screen finishes and sets
     * no result.
     */
    @Override
    public void onBackPressed() {
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            revertNewScanned();

                            Intent intent = new Intent();
                            intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                            AppUtils.finishActivityWithResult(LineHaulProductScannerActivity.this, intent, Activity.RESULT_OK);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel)
            );
        } else {
            finish();
        }
    }

    /**
     * Matching by product barcode is tried first and by product number only when no barcode
     * matches. For example, if the text equals one product's barcode and another's number, the
     * barcode match wins. A product already stamped for the current step gives an alert and the
     * error sound.
     */
    private void checkProductWithBarcode(String barcode) {
        ResultCheckScanBarcode resultBarcode = checkScannedDataWithProductBarcode(barcode);
        if (resultBarcode.isFound()) {
            if (resultBarcode.isScanned() == false) {
                updateScannedProduct(resultBarcode.getIndex());
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }

        } else {
            // No barcode match, try the scanned text as a product number
            ResultCheckScanBarcode resultNumber = checkScannedDataWithProductNumber(barcode);
            if (resultNumber.isFound()) {
                if (resultNumber.isScanned() == false) {
                    updateScannedProduct(resultNumber.getIndex());
                } else {
                    DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));
                    playSoundError();
                }
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_not_found));
                playSoundError();
            }
        }
    }

    /**
     * Linear search returning the first product, by list index, whose non-empty barcode equals the
     * text. For example, with list [A (barcode "X1", pickup time set), B (barcode "X2")] in pickup
     * check, "X2" gives found, index 1, and scanned false, so B is stamped. With no match the
     * result is returned with none of its setters called.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        PacJobLineHaulProduct productItem;
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            productItem = lineHaul.getPacJobLineHaulProductList().get(i);
            if (productItem != null) {
                if (!TextUtils.isEmpty(productItem.getProductBarcode()) && productItem.getProductBarcode().equals(barcode)) {
                    result.setFound(true);
                    // "Scanned" means the scan time field for the current step is non-empty; for
                    // any other status the scanned flag is left as created.
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(productItem.getProductPickupScanTime()));
                            break;
                        case WAIT_RECEIVE_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(productItem.getProductReceiveScanTime()));
                            break;
                        default:
                            break;
                    }

                    result.setPacJobLineHaulProduct(productItem);
                    result.setIndex(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same search as the barcode lookup, but compares the text with each product's number.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        PacJobLineHaulProduct productItem;
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            productItem = lineHaul.getPacJobLineHaulProductList().get(i);
            if (productItem != null) {
                if (!TextUtils.isEmpty(productItem.getProductNumber()) && productItem.getProductNumber().equals(barcode)) {
                    result.setFound(true);

                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(productItem.getProductPickupScanTime()));
                            break;
                        case WAIT_RECEIVE_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(productItem.getProductReceiveScanTime()));
                            break;
                        default:
                            break;
                    }

                    result.setPacJobLineHaulProduct(productItem);
                    result.setIndex(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The confirmation sound plays before the checks, so it also plays if the entry is empty. The
     * index comes from the lookups and is a position in the current order of the list.
     */
    private void updateScannedProduct(int idx) {
        playSoundPeep();
        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && BeanUtils.isNotEmpty(lineHaul.getPacJobLineHaulProductList().get(idx))) {
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    // Stamps the current time and the logged-in user on the fields for this step;
                    // these are what the save request and the "already scanned" check read.
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanTime(new Date());
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanBy(UserManager.getInstance().getUser());
                    break;
                case WAIT_RECEIVE_CHECK:
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanTime(new Date());
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanBy(UserManager.getInstance().getUser());
                    break;
                default:
                    break;
            }

            // newScan marks a stamp as unsaved, which is how checkHasScannedProduct finds pending
            // work and how revertNewScanned knows what to undo.
            lineHaul.getPacJobLineHaulProductList().get(idx).setNewScan(true);
            productDetailBodyTableAdapter.notifyDataSetChanged();
        }
    }

    private void goToRemoteScan() {
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);
        intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void goToProductCheckList() {
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);
        intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * True as soon as any product in the list carries the newScan mark.
     */
    private boolean checkHasScannedProduct() {
        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {
            for (PacJobLineHaulProduct productItem : lineHaul.getPacJobLineHaulProductList()) {
                if (productItem.isNewScan()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For each product marked newScan, clears the time and user for the current step and drops the
     * mark. Stamps on unmarked products are left as they are.
     */
    private void revertNewScanned() {
        if (lineHaul.getPacJobLineHaulProductList() != null) {
            for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
                PacJobLineHaulProduct productItem = lineHaul.getPacJobLineHaulProductList().get(i);
                if (productItem != null && productItem.isNewScan()) {
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
                            break;
                        case WAIT_RECEIVE_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
                            break;
                        default:
                            break;
                    }
                    lineHaul.getPacJobLineHaulProductList().get(i).setNewScan(false);
                }
            }
        }
    }

    /**
     * Sorts the job's own product list in place, so the indexes later returned by the lookups
     * follow this new order, then rebuilds the table body.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentProductPosition = position;
            if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {

                sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(position);
                LineHaulProductSortManager.LineHaulProductListSortComparator com = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
                Collections.sort(lineHaul.getPacJobLineHaulProductList(), com);

                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * When every product is scanned the save runs at once; otherwise the user must confirm saving
     * a partial scan.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_not_scan),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveScannedProduct();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm),
                        getString(R.string.cancel)
                );
            }
        }
    };

    /**
     * Unsaved marks are rolled back after confirmation before the job is handed back with the
     * forward flag.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                revertNewScanned();
                                goToRemoteScan();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm),
                        getString(R.string.cancel)
                );
            } else {
                goToRemoteScan();
            }
        }
    };

    /**
     * Same confirm-and-rollback flow as remote scan, but the job is returned with the check-list
     * forward flag.
     */
    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                revertNewScanned();
                                goToProductCheckList();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm),
                        getString(R.string.cancel)
                );
            } else {
                goToProductCheckList();
            }
        }
    };

    /**
     * scanType is 1 for pickup check, 2 for receive check, and stays -1 for any other status. The
     * same value selects which product fields go into the JSON payload.
     */
    private void saveScannedProduct() {
        int scanType = -1;
        switch (lineHaulStatusCode) {
            case WAIT_PICKUP_CHECK:
                scanType = 1;
                break;
            case WAIT_RECEIVE_CHECK:
                scanType = 2;
                break;
            default:
                break;
        }

        // The progress dialog is not cancelable; every one of the three callbacks dismisses it
        // first.
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        Call<ObjectResponse> req = ApiRequester.getService()
                .saveLineHaulProductScan(
                        lineHaul.getId(),
                        scanType,
                        1,
                        DataUtils.generateJSONLineHaulProductFromScanOrCheck(
                                lineHaul.getPacJobLineHaulProductList(),
                                scanType
                        )
                );

        ApiRequester.Request(req, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
            @Override
            public void OnSuccess(PacJobLineHaul newPacJobLineHaul) {
                DialogUtils.dismissProgressDialog();
                // The server's copy of the job replaces the local one, so the caller receives the
                // saved state once the success dialog is confirmed.
                lineHaul = newPacJobLineHaul;
                DialogUtils.showAlertDialog(
                        LineHaulProductScannerActivity.this,
                        null,
                        getString(R.string.save_successfully),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                );
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulProductScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulProductScannerActivity.this, getString(R.string.title_error), message);
            }
        });

    }
}
