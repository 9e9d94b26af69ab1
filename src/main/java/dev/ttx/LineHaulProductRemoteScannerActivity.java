/*
 * Lets a user scan or type product codes against a line-haul job that arrives in the launching
 * intent, marks each matching product as picked up or received, and then submits those marks to
 * the server. onCreate unwraps the job and the starting sort position. onPostCreate builds the
 * views, the sounds and the header data, and the spinner's selection callback sorts the job's
 * product list in place and attaches the table body. Each scan looks up a product by barcode and
 * then by product number, and stamps an unscanned match with the time, the user and a new-scan
 * flag. Saving posts the list and returns the server's copy of the job; going back with unsaved
 * scans reverts them first.
 */
package dev.ttx;

import android.annotation.SuppressLint;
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
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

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
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * The job's product list is the shared state here: sorting, scanning, reverting and saving all
 * work on that same list, and lineHaulStatusCode decides whether the pickup or the receive fields
 * are read and written.
 */
public class LineHaulProductRemoteScannerActivity extends AppCompatActivity {

    //UI
    private TextView titleScanType;
    private TextView lhDocNo;
    private TextView lhHubName;
    private TextView lhProductTotal;
    private EditText edtBarcode;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;

    private TableView lhProductListTable;

    private Button btnBack;
    private Button btnAction;

    //DATA
    private PacJobLineHaul lineHaul;
    /**
     * Set only when a job was unwrapped; every switch in this class reads it, and statuses other
     * than the two handled cases fall through without changing anything.
     */
    private LineHaulStatusCode lineHaulStatusCode;

    private ArrayAdapter spnProductSortByAdapter;
    /**
     * Spinner index of the active sort, seeded from the intent extra (0 when absent) and updated
     * on each selection so the chosen position is remembered.
     */
    private int currentProductPosition;
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    /**
     * Flags handed to every body table adapter; displayProductTableData later adds the sort key to
     * this same bundle.
     */
    private Bundle productTableExtraData;
    /**
     * Stays null until the spinner reports a selection, and only then is a sort key put in the
     * table bundle.
     */
    private LineHaulProductSortManager.SortBy sortBy;

    /**
     * Both players are created in initSound and released in onDestroy; they are null if creation
     * failed or after release, and the play methods check for that.
     */
    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_haul_product_remote_scanner);

        // Unwrap Data
        lineHaul = (PacJobLineHaul) Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));
        if (lineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
        }
        currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    /**
     * The order matters: initInstance finds the views and builds the header before displayData
     * uses them, and displayData sets the spinner selection whose callback attaches the data
     * adapter to the table built earlier.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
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
        // Releasing the players and nulling the fields makes any later play call do nothing
        // instead of touching a released player.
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
     * MediaPlayer.create returns null when it cannot prepare a resource, so the fields may stay
     * null; any exception is logged and swallowed so the screen still works without sound or
     * vibration.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

    }

    private void playSoundPeep() {
        try {
            if (soundPeep != null) {
                soundPeep.start();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Used for every failed scan: it plays the error sound and vibrates for 500 ms, using
     * VibrationEffect on API 26 and above and the older millisecond overload below that.
     */
    @SuppressLint("MissingPermission")
    private void playSoundError() {
        try {
            if (soundError != null) {
                soundError.start();
            }

            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void initInstance() {
        //UI
        titleScanType = (TextView) findViewById(R.id.titleScanType);
        lhDocNo = (TextView) findViewById(R.id.lhDocNo);
        lhHubName = (TextView) findViewById(R.id.lhHubName);
        lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
        edtBarcode = (EditText) findViewById(R.id.edtBarcode);
        // Labels the keyboard action key and routes Enter presses in the field to the scan
        // handler.
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
        // After a 300 ms delay the soft keyboard is hidden, while the field itself stays the
        // target for typed or scanned input.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                LineHaulProductRemoteScannerActivity.this.runOnUiThread(new Runnable() {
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
        // btnBack goes through onBackPressed rather than finish, so the unsaved-scan confirmation
        // applies to the Cancel button as well.
        btnAction.setOnClickListener(onCLickSave);
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        // Setup Data Table
        productTableExtraData = new Bundle();
        // The body adapter reads these flags: it shows the scan column and hides the check-list
        // column.
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        setupProductListTable();
    }

    /**
     * Sets up only the header and the column layout; rows appear once displayProductTableData
     * attaches a data adapter. The adapter built here is only used to get the header adapter.
     */
    private void setupProductListTable() {
        lhProductListTable = (TableView) findViewById(R.id.lhProductListTable);
        if (lhProductListTable != null) {
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();

            final TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            // The six weights add up to 1+8+5+3+7+1 = 25, which matches the weight sum. Column 1
            // therefore takes 8/25, or 32% of the width, and columns 0 and 5 each take 4%.
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(1, 8);
            columnWeightModel.setColumnWeight(2, 5);
            columnWeightModel.setColumnWeight(3, 3);
            columnWeightModel.setColumnWeight(4, 7);
            columnWeightModel.setColumnWeight(5, 1);
            lhProductListTable.setWeightSum(25);

            lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            lhProductListTable.setDividerPadding(1);
            lhProductListTable.setColumnModel(columnWeightModel);
            lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
            lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayProductTableData() {
        // This is the same bundle object, not a copy, so the sort key stays in
        // productTableExtraData for every later adapter.
        Bundle bundle = productTableExtraData;
        if (sortBy != null) {
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", sortBy);
        }
        // A new adapter is built each time over the job's list, which the caller has already
        // sorted in place. The field is replaced, so updateScannedProduct notifies whichever
        // adapter is on screen.
        productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, bundle);
        lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
    }

    private void displayData() {
        if (lineHaul != null) {

            // Only the pickup and receive statuses set a title; any other status leaves the
            // layout's default text.
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE_CHECK:
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
            }

            lhDocNo.setText(!TextUtils.isEmpty(lineHaul.getDocNo()) ? lineHaul.getDocNo() : "-");
            lhHubName.setText(!TextUtils.isEmpty(lineHaul.getHubName()) ? lineHaul.getHubName() : "-");
            // Shows the number of products, or "-" when the list is empty, using the same
            // placeholder as the text fields above.
            lhProductTotal.setText(!BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "-");

            if (spnProductSortBy != null) {
                spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                spnProductSortBy.setAdapter(spnProductSortByAdapter);
                spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                // Selecting the remembered position starts the sort-and-display path in
                // onSelectedProductSortBy, and that is the only place the table body is attached.
                spnProductSortBy.setSelection(currentProductPosition);
            }

            // When every product is already scanned on entry, the save button is hidden, and
            // Cancel is left as the only way out.
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the spinner position to a sort key and sorts the job's own list. Indexes that later
     * scans return therefore refer to this sorted order, which is also the order the table shows.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentProductPosition = position;
            if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {

                sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(position);
                LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
                // Sorting in place also changes the order of the list sent on save and returned to
                // the caller.
                Collections.sort(lineHaul.getPacJobLineHaulProductList(), comparator);
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /***
     * Event
     */
    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter is handled, so one press triggers one lookup.
            // Returning true consumes the press, and other keys pass through so text entry works.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                String barcode = edtBarcode.getText().toString();
                if (!TextUtils.isEmpty(barcode)) {
                    checkProductWithBarcode(barcode);
                }
                // The field is cleared even when it was empty, so the next scan starts fresh.
                edtBarcode.setText(null);
                return true;
            }
            return false;
        }
    };

    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // When everything is scanned the save goes through at once; otherwise the user must
            // confirm saving a partial scan, and Cancel only closes the dialog.
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(LineHaulProductRemoteScannerActivity.this,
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
                        getString(R.string.cancel));
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Only products flagged as new scans in this session count, so scans that came with the
        // job never trigger this prompt.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(LineHaulProductRemoteScannerActivity.this,
                    getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // On confirm the session's scans are undone and the job is still
                            // returned with RESULT_OK, so the caller receives the list without
                            // them; without any new scans the activity finishes without setting a
                            // result.
                            revertNewScanned();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                            AppUtils.finishActivityWithResult(LineHaulProductRemoteScannerActivity.this, returnIntent, Activity.RESULT_OK);
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm),
                    getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Clears only the time and user fields for the current status, and only on products flagged as
     * new scans, then drops the flag. Products scanned before this screen opened keep their data.
     */
    private void revertNewScanned() {
        if (lineHaul.getPacJobLineHaulProductList() != null) {
            for (int i = 0; i< lineHaul.getPacJobLineHaulProductList().size(); i++) {
                PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
                if (product != null && product.isNewScan()) {
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
                            break;
                        case WAIT_RECEIVE_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
                            break;
                    }
                    lineHaul.getPacJobLineHaulProductList().get(i).setNewScan(false);
                }
            }
        }
    }

    /**
     * Matching by barcode comes first, and the product number is tried only when no barcode
     * matches. For example, input "A1" with no barcode match but product number "A1" at index 3
     * stamps the product at index 3. An already-scanned match or no match at all shows an alert
     * and plays the error feedback.
     */
    private void checkProductWithBarcode(String barcode) {
        ResultCheckScanBarcode resultBarcode = checkScannedDataWithProductBarcode(barcode);

        if (resultBarcode.isFound()) {
            if (!resultBarcode.isScanned()) {
                // updateScannedProduct plays the success sound itself, so the success feedback is
                // not handled here.
                updateScannedProduct(resultBarcode.getIndex());
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            ResultCheckScanBarcode resultProductNumber = checkScannedDataWithProductNumber(barcode);
            if (resultProductNumber.isFound()) {
                if (!resultProductNumber.isScanned()) {
                    updateScannedProduct(resultProductNumber.getIndex());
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
     * Returns the first product whose barcode equals the input exactly; later duplicates are never
     * reached. A product counts as scanned when the time field for the current status is set. With
     * no match the result keeps its default values and isFound is checked before the index is
     * used.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
            // Products that are null or have an empty barcode are skipped, so empty input could
            // never match even if it reached this point.
            if (product != null && !TextUtils.isEmpty(product.getProductBarcode()) && product.getProductBarcode().equals(barcode)) {
                result.setFound(true);
                switch (lineHaulStatusCode) {
                    case WAIT_PICKUP_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));
                        break;
                    case WAIT_RECEIVE_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));
                        break;
                }
                result.setPacJobLineHaulProduct(product);
                result.setIndex(i);
                break;
            }
        }

        return result;
    }

    /**
     * Same search as above but against the product number, with the same first-match rule and the
     * same scanned test.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
            if (product != null && !TextUtils.isEmpty(product.getProductNumber()) && product.getProductNumber().equals(barcode)) {
                result.setFound(true);
                switch (lineHaulStatusCode) {
                    case WAIT_PICKUP_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));
                        break;
                    case WAIT_RECEIVE_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));
                        break;
                }
                result.setPacJobLineHaulProduct(product);
                result.setIndex(i);
                break;
            }
        }

        return result;
    }

    /**
     * idx comes from a lookup over the same list within the same call, so no sort can run in
     * between and the index still points at the matched product.
     */
    private void updateScannedProduct(int idx) {
        // The success sound plays before the guard below, so it sounds even if the product at idx
        // turns out to be empty.
        playSoundPeep();
        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && BeanUtils.isNotEmpty(lineHaul.getPacJobLineHaulProductList().get(idx))) {
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanTime(new Date());
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanBy(UserManager.getInstance().getUser());
                    break;
                case WAIT_RECEIVE_CHECK:
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanTime(new Date());
                    lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanBy(UserManager.getInstance().getUser());
                    break;
            }

            // The new-scan flag is what revertNewScanned, checkHasScannedProduct and the
            // back-press prompt rely on to tell this session's scans from earlier ones.
            lineHaul.getPacJobLineHaulProductList().get(idx).setNewScan(true);
            productDetailBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops at the first product flagged as a new scan. The list is read without per-item null
     * checks, unlike the lookup methods.
     */
    private boolean checkHasScannedProduct() {
        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {
            for (PacJobLineHaulProduct product : lineHaul.getPacJobLineHaulProductList()) {
                if (product.isNewScan()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveScannedProduct() {

        // Maps the status to the scan type sent to the server, 1 for pickup and 2 for receive; any
        // other status sends -1.
        int scanType = -1;
        switch (lineHaulStatusCode) {
            case WAIT_PICKUP_CHECK:
                scanType = 1;
                break;
            case WAIT_RECEIVE_CHECK:
                scanType = 2;
                break;
        }

        DialogUtils.showProgressDialog(this, null, this.getString(R.string.saving), false);

        // Sends the job id, the scan type, a constant 1, and a JSON form of the whole product list
        // built by DataUtils for that scan type.
        Call<ObjectResponse> req = ApiRequester.getService().saveLineHaulProductScan(
                lineHaul.getId(),
                scanType,
                1,
                DataUtils.generateJSONLineHaulProductFromScanOrCheck(lineHaul.getPacJobLineHaulProductList(), scanType));


        ApiRequester.Request(req, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
            @Override
            public void OnSuccess(PacJobLineHaul newPacJobLineHaul) {
                DialogUtils.dismissProgressDialog();
                // The server's copy replaces the local job, and only after the user dismisses the
                // success alert is it returned with RESULT_OK.
                lineHaul = newPacJobLineHaul;
                DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                        LineHaulProductRemoteScannerActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                        LineHaulProductRemoteScannerActivity.this.finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                // On an error or failure the progress dialog is closed and the message shown, and
                // the local scans keep their new-scan flags, so saving can be tried again or
                // undone with back.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, getString(R.string.title_error), message);
            }
        });
    }

}
