/*
 * Shows one line haul's details: header fields, signature dates, a product table sorted by
 * customer and the action buttons. The record arrives in one of two ways. It comes as a full
 * LINE_HAUL parcel in the intent, or, when opened from a notification, as a bare id whose record
 * is fetched from the server in onPostCreate. Every later change, whether from a refresh, a child
 * screen's result, the button manager or a signature upload, reaches displayData, which replaces
 * the shared pacJobLineHaul and rebuilds the views. Pressing back hands the current record to the
 * caller unless the screen was opened from a notification or a scan.
 */
package dev.ttx;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.LineHaulSignatureType;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.LineHaulButtonManager;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.tableview.TableViewUtils;

import java.io.File;
import java.util.Collections;

import org.parceler.Parcels;

import retrofit2.Call;

public class LineHaulDetailActivity extends InitialActivity {

    /**
     * The current record, shared by every path on this screen. It is replaced on each displayData
     * call, read by loadLineHaul for its id, and wrapped into the back result and the forwards to
     * the check list and remote scan screens.
     */
    private PacJobLineHaul pacJobLineHaul;
    private UserManager userManager;
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    private LineHaulStatusCode lineHaulStatusCode;
    /**
     * Together with isFromscan, this decides whether back returns a result. It alone decides
     * whether the record is fetched by id or taken from the parcel.
     */
    private boolean isFromNotification = false;
    private boolean isFromscan = false;
    private TextView lhDocNo;
    private TextView lhStatus;
    private TextView lhDocDate;
    private TextView lhHubName;
    private TextView lhObjectName;
    private TextView lhProductTotal;
    private TextView lhSignaturePickupDate;
    private TextView lhSignatureReceiveDate;
    private TableView lhProductListTable;
    private Button btnLhActivity;
    private Button btnLHBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_detail);
        // The dialog opened here is closed in onPostCreate on the parcel path, or by the
        // loadLineHaul callbacks on the notification path.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the exact string "Y" counts; a missing extra falls back to "N", so the screen
            // takes the parcel path.
            this.isFromNotification = "Y".equals(bundle.getString("FROM_NOTIFICATION", "N"));
            if (isFromNotification) {
                try {
                    String lhId = bundle.getString("LINE_HAUL_ID");
                    // With an empty id, pacJobLineHaul keeps id 0, which the server refuses when
                    // it is loaded. A non-numeric id throws into the catch block, which skips
                    // marking the message opened and updating the badge.
                    pacJobLineHaul = new PacJobLineHaul();
                    if (!TextUtils.isEmpty(lhId)) {
                        pacJobLineHaul.setId(Integer.parseInt(lhId));
                    }

                    // The stored notification is marked opened only when the push supplied a
                    // message id. The badge count is refreshed either way.
                    String messageId = bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);
                    }
                    DataUtils.updateBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // This only changes how back behaves; it has no effect on loading.
            this.isFromscan = bundle.getBoolean("FROM_SCAN", false);
        }


        // This also runs when the intent has no extras at all, because isFromNotification then
        // stays false.
        if (!isFromNotification) {
            pacJobLineHaul = (PacJobLineHaul) Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));
        }

        this.userManager = UserManager.getInstance();

        // Both init calls must come after setContentView so that findViewById resolves. On the
        // notification path, the table adapter built in initInstance sees only an id-only record.
        initToolbar();
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loading waits until onPostCreate, so the views bound in onCreate already exist when
        // displayData writes to them.
        if (this.isFromNotification) {
            loadLineHaul();
        } else {
            displayData(pacJobLineHaul);

            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with the current record, including any changes made here and
        // the customer sort order applied by displayData. A screen opened from a notification or
        // scan just closes with the default behaviour.
        if (!isFromNotification && !isFromscan) {
            Intent intent = new Intent();
            intent.putExtra("LINE_HAUL", org.parceler.Parcels.wrap(this.pacJobLineHaul));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the screen keeps its current record.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 153:
                    processSignatureDataFromActivityResult(data.getExtras());
                    break;
                case 95:
                // 95 and 94 are the request codes this activity uses below to start the check list
                // and remote scan screens. Both return an updated LINE_HAUL, which is redisplayed
                // if present.
                case 94: {
                    PacJobLineHaul lineHaul = (PacJobLineHaul) Parcels.unwrap(data.getParcelableExtra("LINE_HAUL"));
                    if (lineHaul != null) {
                        this.onLineHaulDataChangedListener.onChanged(lineHaul);
                    }
                    break;
                }

                // A 97 result either asks to forward to the check list or remote scan screen,
                // passing its sort choice along (0 if absent), or carries an updated record like
                // the other codes. The forwards wrap this screen's current record, not one from
                // the result.
                case 97: {
                    boolean isForwardToProductCheckList = false;
                    boolean isForwardToProductRemoteScan = false;
                    if (data != null) {
                        isForwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                        isForwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                    }

                    // The check list flag wins if both flags are set.
                    if (isForwardToProductCheckList) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LINE_HAUL", Parcels.wrap(this.pacJobLineHaul));
                        bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, LineHaulProductCheckListActivity.class, bundle, 95);
                    } else if (isForwardToProductRemoteScan) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LINE_HAUL", Parcels.wrap(this.pacJobLineHaul));
                        bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, LineHaulProductRemoteScannerActivity.class, bundle, 94);
                    } else {
                        // data is null-checked here because, unlike the forward branches, this
                        // branch can be reached when the result carried no intent.
                        PacJobLineHaul lineHaul = data != null
                                ? (PacJobLineHaul) Parcels.unwrap(data.getParcelableExtra("LINE_HAUL")) : null;
                        if (lineHaul != null) {
                            this.onLineHaulDataChangedListener.onChanged(lineHaul);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * The single redisplay entry, passed to the button manager and reused by the result handler
     * and the upload listener.
     */
    private OnLineHaulDataChangedListener onLineHaulDataChangedListener = new OnLineHaulDataChangedListener() {
        @Override
        public void onChanged(PacJobLineHaul newLineHaul) {
            displayData(newLineHaul);
        }
    };

    /**
     * The toolbar back button goes through onBackPressed, so it returns the same result as the
     * hardware back key.
     */
    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Shows the loading dialog before the request; loadLineHaul dismisses it on success, error and
     * failure alike.
     */
    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            DialogUtils.showProgressDialog(LineHaulDetailActivity.this, null, getString(R.string.loading), false);
            loadLineHaul();
        }
    };

    private void initToolbar() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);

        btnBack.setOnClickListener(this.onClickMenuBackListeners);
        btnRefresh.setOnClickListener(this.onClickMenuRefreshListeners);
    }

    private void initInstance() {
        this.lhDocNo = (TextView) findViewById(R.id.lhDocNo);
        this.lhStatus = (TextView) findViewById(R.id.lhStatus);
        this.lhDocDate = (TextView) findViewById(R.id.lhDocDate);
        this.lhHubName = (TextView) findViewById(R.id.lhHubName);
        this.lhObjectName = (TextView) findViewById(R.id.lhObjectName);
        this.lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
        this.lhSignaturePickupDate = (TextView) findViewById(R.id.lhSignaturePickupDate);
        this.lhSignatureReceiveDate = (TextView) findViewById(R.id.lhSignatureReceiveDate);
        this.btnLhActivity = (Button) findViewById(R.id.btnLHActivity);
        this.btnLHBack = (Button) findViewById(R.id.btnLHBack);
        setupProductListTable();
    }

    /**
     * The table view is looked up defensively here. This first adapter is built with no bundle,
     * and here it only supplies the header adapter; displayData later installs the data adapter.
     */
    private void setupProductListTable() {
        this.lhProductListTable = (TableView) findViewById(R.id.lhProductListTable);
        if (this.lhProductListTable != null) {
            this.productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, this.pacJobLineHaul, null);
            this.productHeaderTableAdapter = this.productDetailBodyTableAdapter.getHeaderTableAdapter();
            // The five weights 1+8+5+3+7 add up to the weight sum of 24 set below. For example,
            // column 1 gets 8/24, a third of the width, and column 0 gets 1/24.
            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(this.productHeaderTableAdapter.getHeaderColumnCount());
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(1, 8);
            columnWeightModel.setColumnWeight(2, 5);
            columnWeightModel.setColumnWeight(3, 3);
            columnWeightModel.setColumnWeight(4, 7);
            this.lhProductListTable.setWeightSum(24);
            this.lhProductListTable.setColumnCount(this.productHeaderTableAdapter.getHeaderColumnCount());
            this.lhProductListTable.setDividerPadding(1);
            this.lhProductListTable.setColumnModel(columnWeightModel);
            this.lhProductListTable.setHeaderAdapter(this.productHeaderTableAdapter);
            this.lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * The assignment happens before the emptiness check, so an empty record is still stored as
     * current while the views keep their previous values.
     */
    private void displayData(PacJobLineHaul lineHaul) {
        this.pacJobLineHaul = lineHaul;

        if (BeanUtils.isNotEmpty(this.pacJobLineHaul)) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);

            // Missing text fields show "-". The product total shows the list size, or "0" when the
            // list is null.
            this.lhDocNo.setText(BeanUtils.isNotEmpty(lineHaul.getDocNo()) ? lineHaul.getDocNo() : "-");
            this.lhDocDate.setText(BeanUtils.isNotEmpty(lineHaul.getCreatedDate()) ? DateUtils.formatDate(lineHaul.getCreatedDate(), "dd/MM/yyyy HH:mm") : "-");
            this.lhHubName.setText(BeanUtils.isNotEmpty(lineHaul.getHubName()) ? lineHaul.getHubName() : "-");
            this.lhObjectName.setText(BeanUtils.isNotEmpty(lineHaul.getObjectNumber()) ? lineHaul.getObjectNumber() : "-");
            this.lhProductTotal.setText((lineHaul.getPacJobLineHaulProductList() != null) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "0");

            // The status text and its styling both come from DataUtils, based on the record.
            DataUtils.setLineHaulStatusTextViewStyle(this, this.lhStatus, lineHaul);

            // A present pickup date is underlined and made clickable. The click loads the pickup
            // signature image for the id captured now.
            if (BeanUtils.isNotEmpty(lineHaul.getSignatureDatePickup())) {
                SpannableString t = new SpannableString(DateUtils.formatDate(lineHaul.getSignatureDatePickup(), "dd/MM/yyyy HH:mm"));
                t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
                this.lhSignaturePickupDate.setText(t);
                this.lhSignaturePickupDate.setOnClickListener(new OnClickSignatureTimeListeners(this.pacJobLineHaul.getId(), LineHaulSignatureType.PICKUP));
            } else {
                this.lhSignaturePickupDate.setText("-");
            }

            // Same handling as pickup, but the click requests the RECEIVE signature.
            if (BeanUtils.isNotEmpty(lineHaul.getSignatureDateReceive())) {
                SpannableString t = new SpannableString(DateUtils.formatDate(lineHaul.getSignatureDateReceive(), "dd/MM/yyyy HH:mm"));
                t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
                this.lhSignatureReceiveDate.setText(t);
                this.lhSignatureReceiveDate.setOnClickListener(new OnClickSignatureTimeListeners(this.pacJobLineHaul.getId(), LineHaulSignatureType.RECEIVE));
            } else {
                this.lhSignatureReceiveDate.setText("-");
            }

            // The product list is sorted in place on the stored record, so later forwards and the
            // back result carry customer order too. The new adapter is told the same order through
            // the PRODUCT_TABLE_SORT_BY extra.
            LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(LineHaulProductSortManager.SortBy.BY_CUSTOMER);
            if (this.pacJobLineHaul.getPacJobLineHaulProductList() != null) {
                Collections.sort(this.pacJobLineHaul.getPacJobLineHaulProductList(), comparator);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", LineHaulProductSortManager.SortBy.BY_CUSTOMER);
            this.productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, this.pacJobLineHaul, bundle);
            this.lhProductListTable.setDataAdapter(this.productDetailBodyTableAdapter);

            // Shrink a short table to its content height and drop its scroll bar
            this.lhProductListTable.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this measurement until after the new adapter's rows are laid
                    // out. Any height under 650 shrinks the table to fit; taller tables keep their
                    // layout height and their scroll bar.
                    int tableHeight = TableViewUtils.getTableHeight(lhProductListTable);
                    if (tableHeight < 650) {
                        ViewGroup.LayoutParams params = lhProductListTable.getLayoutParams();
                        params.height = tableHeight;
                        lhProductListTable.setLayoutParams(params);
                        lhProductListTable.requestLayout();
                        lhProductListTable.setVerticalScrollBarEnabled(false);
                    }
                }
            });

            // A fresh button manager is built on each display, bound to this record, both buttons
            // and both listeners. manipulate applies that setup to the buttons.
            LineHaulButtonManager lineHaulButtonManager = new LineHaulButtonManager(this, lineHaul);
            lineHaulButtonManager.setBtnLHAction(this.btnLhActivity);
            lineHaulButtonManager.setBtnLHBack(this.btnLHBack);
            lineHaulButtonManager.setOnLineHaulDataChangedListener(this.onLineHaulDataChangedListener);
            lineHaulButtonManager.setOnLineHaulSignatureUploadedListener(this.uploadLineHaulSignatureListener);
            lineHaulButtonManager.manipulate();
        }
    }

    /**
     * A non-null uploaded record is redisplayed; a null one leaves the screen unchanged and shows
     * a retry alert.
     */
    private UploadLineHaulSignatureAsyncTask.Listener uploadLineHaulSignatureListener = new UploadLineHaulSignatureAsyncTask.Listener() {
        @Override
        public void onUploaded(PacJobLineHaul newLineHaul) {
            if (BeanUtils.isNotNull(newLineHaul)) {
                onLineHaulDataChangedListener.onChanged(newLineHaul);
            } else {
                DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        }
    };

    /**
     * Fetches by the current record's id. A successful but null response only closes the dialog
     * and keeps what is on screen; errors and failures close it and show the message.
     */
    private void loadLineHaul() {
        Call<ObjectResponse> call = ApiRequester.getService().getLineHaulDetailById(this.pacJobLineHaul.getId());
        ApiRequester.Request(call, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
            @Override
            public void OnSuccess(PacJobLineHaul newPacJobLineHaul) {
                DialogUtils.dismissProgressDialog();

                if (BeanUtils.isNotNull(newPacJobLineHaul)) {
                    displayData(newPacJobLineHaul);
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Holds the line haul id and signature type that were current when the date was displayed, so
     * a click always asks for that record's signature.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {

        private int lhId;
        private LineHaulSignatureType lineHaulSignatureType;

        public OnClickSignatureTimeListeners(@NonNull int lhId,
                                             @NonNull LineHaulSignatureType lineHaulSignatureType) {
            this.lhId = lhId;
            this.lineHaulSignatureType = lineHaulSignatureType;
        }

        @Override
        public void onOneClick(View v) {
            DialogUtils.showProgressDialog(LineHaulDetailActivity.this, null, getString(R.string.loading), false);

            // The type is sent to the server as the value returned by getType, not as the enum
            // itself.
            Call<ObjectResponse> call = ApiRequester.getService().getLineHaulSignaturePath(this.lhId, this.lineHaulSignatureType.getType());

            ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
                @Override
                public void OnSuccess(SignaturePath response) {
                    DialogUtils.dismissProgressDialog();

                    // An empty or missing path is treated the same as a failed request, with a
                    // cannot-get-image alert.
                    if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {
                        String path = response.getPath();

                        // The returned path is appended directly to the server base, so any
                        // separator between them must already be part of one of the two strings.
                        path = HttpManager.getInstance().getServer() + path;

                        ViewImageDialog viewImageDialog = new ViewImageDialog(LineHaulDetailActivity.this, path);
                        viewImageDialog.show();
                    } else {
                        DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_get_image_please_try_again));
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), message);
                }
            });

        }
    }

    /**
     * Handles result 153. It needs a bundle holding both a LINE_HAUL parcel and a signature file
     * path; with anything less it does nothing and shows nothing.
     */
    public void processSignatureDataFromActivityResult(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.getParcelable("LINE_HAUL") != null) {
            PacJobLineHaul lineHaul = (PacJobLineHaul) Parcels.unwrap(bundle.getParcelable("LINE_HAUL"));
            String signature_temp_file_path = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");

            if (!TextUtils.isEmpty(signature_temp_file_path)) {
                try {
                    File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);
                    Bitmap signature = ImageUtils.getBitmapFromFilePath(this, signatureTmpFile);
                    // The temporary file is deleted right after decoding and scaling. If the
                    // bitmap comes back null, nothing is uploaded and no message is shown.
                    signature = ImageUtils.scaleDownBitmap(this, signature, 90);
                    signatureTmpFile.delete();

                    if (signature != null) {
                        UploadLineHaulSignatureAsyncTask task = new UploadLineHaulSignatureAsyncTask(this,
                                lineHaul,
                                signature,
                                this.uploadLineHaulSignatureListener);
                        // The thread pool executor lets the upload run alongside other tasks
                        // instead of queuing behind them on the default serial executor. Its
                        // result arrives at uploadLineHaulSignatureListener.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    DialogUtils.showAlertDialog(this ,getString(R.string.title_error), e.getMessage());
                }
            }
        }
    }

}
