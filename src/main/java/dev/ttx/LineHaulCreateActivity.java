/*
 * Runs the screen that builds a new line-haul job from scanned product barcodes, a destination hub
 * and an optional driver, then posts it to the server. Once camera permission is granted, it finds
 * the views, builds the product table and starts the camera scanner, loads the hub and driver
 * lists into the spinners, and prepares the sounds. Barcodes come either from the camera view or
 * from a text field that takes keyed input ended by Enter. Both sources go through the same
 * duplicate check into one product list in lineHaul, which the table adapter reads. Saving checks
 * the hub and product count, sends the barcodes joined by commas, and turns the server's response
 * code into a dialog or a finished activity.
 */
package dev.ttx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataOneClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.ResponseCreateLineHaul;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;

public class LineHaulCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Which barcode source is shown in scannerFrame; switchScannerMode toggles between the two,
     * and a null current mode counts as "not camera".
     */
    private enum ScannerMode { MODE_CAMERA, MODE_REMOTE }

    private UserManager userManager;
    private PermissionManager permissionManager;
    private LayoutInflater inflater;

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    /**
     * Starts null, so the first switchScannerMode call from initInstance selects MODE_CAMERA.
     */
    private ScannerMode currentScannerMode;
    /**
     * Set when onPause stops the camera, so onResume restarts it only after a real pause and only
     * while camera mode is showing.
     */
    private boolean cameraStoppedOnPause;
    private ZXingScannerView mScannerView;
    private View remoteScannerView;

    /**
     * Holds the single product list the table adapter is built on, so adding to or removing from
     * it and then notifying the adapter is what updates the table and the total.
     */
    private PacJobLineHaul lineHaul = new PacJobLineHaul();
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;

    private List<Hub> hubList = new ArrayList<>();
    private List<PacJobDriver> driverList = new ArrayList<>();
    /**
     * Maps each spinner label to its Hub; the "please select" label maps to null so choosing it
     * reads as no hub. A later hub with the same name replaces the earlier one under that label.
     */
    private Map<String, Hub> hubMapper = new HashMap<>();
    /**
     * Maps each driver spinner label (number, or name when the number is empty) to its driver,
     * with the "please select" label mapped to null.
     */
    private Map<String, PacJobDriver> driverMapper = new HashMap<>();

    private ArrayAdapter<String> spnHubSelectAdapter;
    private ArrayAdapter<String> spnDriverSelectAdapter;

    private Spinner spnHubSelect;
    private SearchableSpinner spnDriverSelect;
    private TableView productListTable;
    private FrameLayout scannerFrame;
    private ImageButton btnScannerMode;
    private Button btnAction;
    private Button btnBack;
    private EditText edtBarcode;
    private ListView productTableBodyListView;
    private TextView lhProductTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_create);

        // The list must exist before the table adapter, duplicate checks and counts read it, so it
        // is set here before any view setup.
        lineHaul.setPacJobLineHaulProductList(new ArrayList<PacJobLineHaulProduct>());

        userManager = UserManager.getInstance();
        permissionManager = new PermissionManager(LineHaulCreateActivity.this);
        inflater = LayoutInflater.from(LineHaulCreateActivity.this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Setup waits for the permission check, because every view, spinner and sound is only
        // created after camera permission is known to be granted.
        checkPermission();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 55 is the same request code passed in checkPermission, so only that request's result is
        // handled here.
        if(requestCode == 55) {
            if(permissions.length > 0 && grantResults.length > 0
                    && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                // A denied camera permission closes the screen; a grant runs the same three setup
                // steps as checkPermission, in the same order.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //permission denied
                    finish();
                } else {
                    initInstance();
                    loadDropDownData();
                    initSound();
                }
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Restarts the camera only if onPause stopped it and the camera view is still the active
        // mode, so returning in remote mode leaves the camera off.
        if(cameraStoppedOnPause && mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
            mScannerView.startCamera();
        }
        // Cleared on every resume so a later resume without a pause does not start the camera
        // again.
        cameraStoppedOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the camera when the screen leaves the foreground. startCamera is called
        // from switchScannerMode and again in onResume when camera mode is shown.
        if(mScannerView != null) {
            mScannerView.stopCamera();
            cameraStoppedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both MediaPlayer instances created in initSound; either may be null if
        // permission was denied or creation failed.
        if(soundPeep != null) soundPeep.release();
        if(soundError != null) soundError.release();
        super.onDestroy();
    }

    @Override
    public void handleResult(Result result) {
        if(mScannerView != null) {
            mScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScannerView.resumeCameraPreview(LineHaulCreateActivity.this);
                        }
                    });
                }
            }, 1000);
        }
        // A null result and a result with empty text both give the same "cannot read barcode"
        // alert with the error sound and vibration.
        if(result != null) {
            String barcode = result.getText();
            if(TextUtils.isEmpty(barcode)) {
                DialogUtils.showAlertDialog(this,
                        getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
                playSoundError();
            } else {
                checkAndAddScannedProductToList(barcode);
            }
        } else {
            DialogUtils.showAlertDialog(this,
                    getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    @Override
    public void onBackPressed() {
        if(checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this,
                    getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override public void onOneClick(DialogInterface dialog, int which) { finish(); }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override public void onOneClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                    }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Either asks for camera permission, with setup continuing in onRequestPermissionsResult, or
     * runs setup straight away. initInstance must come before loadDropDownData because the
     * spinners it fills are looked up there.
     */
    private void checkPermission(){
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            loadDropDownData();
            initSound();
        }
    }

    /**
     * Creates the success and error players and the vibrator once; any exception is logged and
     * leaves the field null, which the play methods check before use.
     */
    private void initSound() {
        try {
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
            if(soundPeep != null) soundPeep.start();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Plays the error sound and vibrates for 500 ms, using VibrationEffect on API 26 and above and
     * the older duration-only call below it.
     */
    private void playSoundError() {
        try {
            if(soundError != null) soundError.start();
            if(vibrator != null) {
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

    /**
     * Looks up the views and wires the buttons, then builds the table and calls switchScannerMode,
     * which with no mode set yet shows the camera scanner. The total starts at the product list
     * size, normally 0 on a new screen.
     */
    private void initInstance() {
        btnScannerMode = findViewById(R.id.btnScannerMode);
        spnHubSelect = findViewById(R.id.spnHubSelect);
        spnDriverSelect = findViewById(R.id.spnDriverSelect);
        scannerFrame = findViewById(R.id.scannerFrame);
        lhProductTotal = findViewById(R.id.lhProductTotal);
        btnAction = findViewById(R.id.btnAction);
        btnBack = findViewById(R.id.btnBack);
        btnAction.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);

        btnScannerMode.setOnClickListener(onClickScannerMode);

        setupProductListTable();
        switchScannerMode();

        lhProductTotal.setText(Integer.toString(lineHaul.getPacJobLineHaulProductList().size()));
    }

    /**
     * Links the table to the adapter over lineHaul and passes it a creation flag in a Bundle.
     * Column weights 1, 8 and 2 add up to 11, matching the weight sum, so the middle column takes
     * 8/11 of the width.
     */
    private void setupProductListTable() {
        productListTable = findViewById(R.id.productListTable);
        if(productListTable != null) {
            Bundle extraData = new Bundle();
            extraData.putBoolean("PRODUCT_TABLE_FOR_CREATION", true);
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(
                    this, lineHaul, extraData);
            productDetailBodyTableAdapter.setNotifyOnChange(true);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 8);
            columnModel.setColumnWeight(2, 2);

            productListTable.setWeightSum(11.0f);
            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            productListTable.setDividerPadding(1);
            productListTable.setColumnModel(columnModel);
            productListTable.setHeaderAdapter(productHeaderTableAdapter);
            productListTable.setDataAdapter(productDetailBodyTableAdapter);
            productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));

            // Row clicks open the delete choice dialog in TableDataClickListener.
            productListTable.addDataClickListener(new TableDataClickListener());
        }
    }

    /**
     * Starts the hub and driver requests together behind one progress dialog. A successful hub
     * response leaves the dialog open; it is closed by the driver response, whether success, error
     * or failure, or by a hub error or failure.
     */
    private void loadDropDownData() {

        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        Call<ListResponse> reqHub = ApiRequester.getService().getHubList();
        ApiRequester.RequestList(reqHub, Hub.class, new ResponseAsyncListener<List<Hub>>() {
            @Override
            public void OnSuccess(List<Hub> hubList) {
                try {
                    // An empty or null hub list leaves the hub spinner without an adapter, and
                    // saving then reports that no destination hub is selected.
                    if(hubList != null && hubList.size() > 0) setHubListToSpinner(hubList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                            getString(R.string.title_error), ex.getMessage());
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }
        });

        Call<ListResponse> reqDriver = ApiRequester.getService().getObjectListForLineHaul();
        ApiRequester.RequestList(reqDriver, PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> driverList) {
                DialogUtils.dismissProgressDialog();
                try {
                    // An empty driver list shows a "data not found" alert and leaves the driver
                    // spinner without an adapter; saving still goes ahead with no driver.
                    if(driverList != null && driverList.size() > 0) {
                        setDriverListToSpinner(driverList);
                    } else {
                        DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                null, getString(R.string.error_data_not_found));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                            getString(R.string.title_error), ex.getMessage());
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Builds the spinner labels with "please select" first, mapped to null, followed by each hub
     * with a non-empty name. Position 0 therefore always means no hub chosen.
     */
    private void setHubListToSpinner(@NonNull List<Hub> hubList) {
        ArrayList<String> hubTextList = new ArrayList<>();
        hubTextList.add(getString(R.string.title_please_select));
        hubMapper.put(getString(R.string.title_please_select), null);
        for(Hub hub: hubList) {
            if(hub != null && !TextUtils.isEmpty(hub.getName())) {
                hubTextList.add(hub.getName());
                hubMapper.put(hub.getName(), hub);
            }
        }

        // The size check always passes because the "please select" entry is added first; the
        // spinner null check covers the adapter being set before the views exist.
        if(hubTextList.size() > 0 && spnHubSelect != null) {
            spnHubSelectAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, hubTextList);
            spnHubSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnHubSelect.setAdapter(spnHubSelectAdapter);
        }
    }

    /**
     * Same pattern as the hub spinner. Each driver is labelled by its number, or by its name when
     * the number is empty, and is skipped when both are empty. For example, a driver with number
     * "" and name "K" appears as "K".
     */
    private void setDriverListToSpinner(@NonNull List<PacJobDriver> driverList) {
        ArrayList<String> driverTextList = new ArrayList<>();
        driverTextList.add(getString(R.string.title_please_select));
        driverMapper.put(getString(R.string.title_please_select), null);
        for(PacJobDriver pacJobDriver: driverList) {
            if(pacJobDriver != null) {
                String number = TextUtils.isEmpty(pacJobDriver.getNumber()) ?
                        pacJobDriver.getName() : pacJobDriver.getNumber();
                if(!TextUtils.isEmpty(number)) {
                    driverTextList.add(number);
                    driverMapper.put(number, pacJobDriver);
                }
            }
        }

        if(driverTextList.size() > 0 && spnDriverSelect != null) {
            spnDriverSelectAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, driverTextList);
            spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDriverSelect.setAdapter(spnDriverSelectAdapter);
        }
    }

    /**
     * Joins every non-empty product barcode with commas, for example "A1" and "B2" giving "A1,B2",
     * and sends it with the hub id, driver id and driver type. Null is sent for any part with no
     * hub or driver.
     */
    private void saveNewLineHaul(final Hub hub, PacJobDriver pacJobDriver) {
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);

        List<String> barcodeList = new ArrayList<>();
        for(PacJobLineHaulProduct product: lineHaul.getPacJobLineHaulProductList()) {
            if(product != null && !TextUtils.isEmpty(product.getProductBarcode())) {
                barcodeList.add(product.getProductBarcode());
            }
        }
        String csvProductList = TextUtils.join(",", barcodeList);

        // The driver type is sent as an integer parsed from getTypeName, so that value has to be a
        // decimal number string.
        Call<ObjectResponse> req = ApiRequester.getService().createLineHaul(
                hub != null ? hub.getId() : null,
                pacJobDriver != null ? pacJobDriver.getId() : null,
                pacJobDriver != null ? Integer.parseInt(pacJobDriver.getTypeName()) : null,
                csvProductList);

        ApiRequester.Request(req, ResponseCreateLineHaul.class, new ResponseAsyncListener<ResponseCreateLineHaul>() {
            @Override
            public void OnSuccess(ResponseCreateLineHaul resp) {
                DialogUtils.dismissProgressDialog();
                if(resp != null) {
                    if(!TextUtils.isEmpty(resp.getRespCode())) {
                        // Each known response code maps to its own message. Only "OK" closes the
                        // screen, and only after the success dialog is clicked, returning
                        // RESULT_OK to the caller. Other codes, an empty code or a null response
                        // keep the screen open with the scanned list intact.
                        switch (resp.getRespCode()) {
                            case "OK":
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                        null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                break;
                            case "ERROR_PRODUCT_LIST_NOT_FOUND":
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                        getString(R.string.title_error), getString(R.string.error_scanned_product_not_found_for_create));
                                break;
                            case "ERROR_PRODUCT_UNMATCHED":
                                // Fills the mismatch message with the transport order number,
                                // rental number and the total, scanned and remaining product
                                // counts from the response, in that order.
                                String msg = String.format(
                                        getString(R.string.error_scanned_product_not_matched_for_create),
                                        resp.getTransportOrderNo(),
                                        resp.getRentalNo(),
                                        Integer.toString(resp.getProductTotal()),
                                        Integer.toString(resp.getProductScanned()),
                                        Integer.toString(resp.getProductRemain()));
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                        getString(R.string.title_error), msg);
                                break;
                            case "ERROR_HAVE_PRODUCT_NOT_IN_SELECTED_HUB":
                                // Lists the barcodes the server reports as outside the chosen hub,
                                // joined with commas, together with that hub's name.
                                String barcodeListStr = TextUtils.join(",", resp.getBarcodeList());
                                String msg1 = String.format(
                                        getString(R.string.error_product_not_in_selected_hub),
                                        hub.getName(),
                                        barcodeListStr);
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                        getString(R.string.title_error), msg1);
                                break;
                            default:
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                        getString(R.string.title_error), getString(R.string.alert_please_try_again));
                                break;
                        }
                    } else {
                        DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                                getString(R.string.title_error), getString(R.string.alert_please_try_again));
                    }
                } else {
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                            getString(R.string.title_error), getString(R.string.alert_please_try_again));
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Toggles the mode (null or remote becomes camera, camera becomes remote) and rebuilds the
     * frame's single child. Each child view is created on first use and reused after that.
     */
    private void switchScannerMode() {
        if(currentScannerMode == ScannerMode.MODE_CAMERA) currentScannerMode = ScannerMode.MODE_REMOTE;
        else currentScannerMode = ScannerMode.MODE_CAMERA;

        scannerFrame.removeAllViews();
        switch (currentScannerMode) {
            case MODE_CAMERA:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remote_theme));
                if(mScannerView == null) initCameraScannerView();
                scannerFrame.addView(mScannerView);
                // Camera mode starts the camera every time it is shown, and remote mode stops it,
                // so the camera only runs while its view is visible.
                mScannerView.startCamera();
                break;
            case MODE_REMOTE:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_theme));
                if(mScannerView != null) mScannerView.stopCamera();
                if(remoteScannerView == null) initRemoteScannerView();
                scannerFrame.addView(remoteScannerView);
                // After 300 ms, the barcode field takes focus with the soft keyboard hidden, so
                // keyed input goes into the field without the on-screen keyboard covering the
                // table.
                edtBarcode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                edtBarcode.requestFocus();
                                AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                            }
                        });
                    }
                }, 300);
                break;
        }
    }

    /**
     * Creates the camera view to fill the frame, sends decoded results to handleResult on this
     * activity, and turns on autofocus.
     */
    private void initCameraScannerView() {
        mScannerView = new ZXingScannerView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScannerView.setLayoutParams(layoutParams);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);
    }

    /**
     * Inflates the remote input view and keeps its barcode field, whose Enter key handling in
     * onKeyEdtBarcodeListener submits each code.
     */
    private void initRemoteScannerView() {
        remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
        edtBarcode = remoteScannerView.findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", 66);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
    }

    private boolean checkHasScannedProduct() {
        return lineHaul.getPacJobLineHaulProductList().size() > 0;
    }

    /**
     * The single entry point for both scanner modes. An empty barcode gives an error; a barcode
     * equal to one already in the list gives a "already scanned" alert and the error feedback. A
     * new one is added, marked as a new scan, shown at the bottom of the table and confirmed with
     * the success sound.
     */
    private void checkAndAddScannedProductToList(String barcode) {
        if(!TextUtils.isEmpty(barcode)) {
            boolean isScanned = false;
            for(PacJobLineHaulProduct product: lineHaul.getPacJobLineHaulProductList()) {
                if(product != null && barcode.equals(product.getProductBarcode())) {
                    isScanned = true;
                    break;
                }
            }
            if(!isScanned) {
                PacJobLineHaulProduct newProduct = new PacJobLineHaulProduct();
                newProduct.setProductBarcode(barcode);
                newProduct.setNewScan(true);
                lineHaul.getPacJobLineHaulProductList().add(newProduct);
                notifyProductTableDataChanged();
                scrollTableToBottom();
                playSoundPeep();
            } else {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }

        } else {
            DialogUtils.showAlertDialog(this,
                    getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    /**
     * Refreshes the table from lineHaul and sets the total label to the adapter's row count, so it
     * must run after every change to the product list.
     */
    private void notifyProductTableDataChanged() {
        productDetailBodyTableAdapter.notifyDataSetChanged();
        lhProductTotal.setText(Integer.toString(productDetailBodyTableAdapter.getCount()));
    }

    /**
     * Finds the table body's ListView once by taking the TableView's last child as a
     * SwipeRefreshLayout and its first child as the list, then caches it. If that structure does
     * not match, nothing scrolls.
     */
    private void scrollTableToBottom() {
        if(productTableBodyListView == null) {
            View lastChild = productListTable.getChildAt(productListTable.getChildCount() - 1);
            if (lastChild instanceof SwipeRefreshLayout) {
                View firstChildOfLastChild = ((SwipeRefreshLayout) lastChild).getChildAt(0);
                if(firstChildOfLastChild instanceof  ListView) productTableBodyListView = (ListView) firstChildOfLastChild;
            }
        }
        if(productTableBodyListView != null) {
            if(productTableBodyListView.getAdapter() != null &&
                    productTableBodyListView.getAdapter().getCount() > 0) {
                // Selecting the last position scrolls the list so the row just added is visible;
                // for 5 rows, that is position 4.
                productTableBodyListView.setSelection(
                        productTableBodyListView.getAdapter().getCount() - 1);
            }
        }
    }

    /**
     * Shows one list dialog, built once and reused, whose only entry is Delete at position 0. The
     * clicked row index and product are stored on each click so the confirm action knows which row
     * to remove.
     */
    private class TableDataClickListener extends TableDataOneClickListener<PacJobLineHaulProduct> {
        List<String> items = new ArrayList<>();
        private int currentRowIndex;
        private PacJobLineHaulProduct currentProduct;
        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                dialog.dismiss();
                if(currentProduct != null) {
                    switch (pos) {
                        case 0:
                            //Delete
                            String confirmMsg = String.format(
                                    getString(R.string.confirm_delete_scanned_product_with_barcode),
                                    currentProduct.getProductBarcode());
                            DialogUtils.showConfirmDialog(LineHaulCreateActivity.this, confirmMsg,
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            // Removes by the index saved in onOneClickRow, which
                                            // must still match the product named in the confirm
                                            // message, then refreshes the table and total.
                                            lineHaul.getPacJobLineHaulProductList().remove(currentRowIndex);
                                            notifyProductTableDataChanged();
                                        }
                                    }, new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.confirm), getString(R.string.cancel));
                            break;
                    }
                }
            }
        };
        private AlertDialog choiceDialog;

        public TableDataClickListener() {
            super();
            items.add(getString(R.string.delete));

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    LineHaulCreateActivity.this, R.style.AppAlertDialog);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LineHaulCreateActivity.this,
                    android.R.layout.simple_list_item_1, items);
            dialogBuilder.setAdapter(adapter, onItemClickListener);

            choiceDialog = dialogBuilder.create();
        }

        @Override
        public void onOneClickRow(int rowIndex, PacJobLineHaulProduct clickedData) {
            this.currentRowIndex = rowIndex;
            this.currentProduct = clickedData;
            // Rows with null data open no dialog, so the delete path always has a product to name.
            if(this.currentProduct != null) choiceDialog.show();
        }
    }

    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Checks run in order: a real hub, then at least one product. A missing adapter gives
            // a null label and a null hub, so the first check also covers hub data that never
            // loaded.
            int selectedHubPos = spnHubSelect.getSelectedItemPosition();
            String selectedHubText = spnHubSelectAdapter != null ? spnHubSelectAdapter.getItem(selectedHubPos) : null;
            Hub selectedHub = hubMapper.get(selectedHubText);
            if(BeanUtils.isNull(selectedHub)) {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        null, getString(R.string.alert_select_destination_hub));
            } else if(productDetailBodyTableAdapter.getCount() == 0) {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this,
                        null, getString(R.string.alert_product_least_one));
            } else {
                // The driver is not required; "please select" or a missing driver adapter gives
                // null, which saveNewLineHaul sends as null id and type.
                int selectedDriverPos = spnDriverSelect.getSelectedItemPosition();
                String selectedDriverText = spnDriverSelectAdapter != null ? spnDriverSelectAdapter.getItem(selectedDriverPos) : null;
                PacJobDriver selectedDriver = driverMapper.get(selectedDriverText);

                saveNewLineHaul(selectedHub, selectedDriver);
            }
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override public void onOneClick(View v) { onBackPressed(); }
    };

    private OnOneClickListener onClickScannerMode = new OnOneClickListener() {
        @Override public void onOneClick(View v) { switchScannerMode(); }
    };

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        // Handles only the Enter key-down event. It submits any non-empty text, clears the field
        // for the next code and consumes the event. Key-up events and other keys return false and
        // go through normal handling.
        @Override
        public boolean onKey(View view, int i, KeyEvent keyevent) {
            boolean r = false;
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                String barcode = edtBarcode.getText().toString();
                Log.e("TEST", " BARCODE ===> " + barcode);
                if(!TextUtils.isEmpty(barcode)) checkAndAddScannedProductToList(barcode);
                edtBarcode.setText(null);
                r = true;
            }
            return r;
        }
    };
}
