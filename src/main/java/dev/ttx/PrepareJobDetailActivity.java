/*
 * Shows one preparation job with its product rows, lets the user tick rows as checked, saves those
 * checks to the server and can render the job's order number as a Code 128 barcode. The job and
 * optional flags arrive as Parceler-wrapped intent extras. onPostCreate fills the header fields
 * and fetches the product rows, which refill one shared list that the table displays. The job's
 * numeric status decides which of the save and print buttons appear and what they send, and each
 * row toggle marks the screen modified and rebuilds the buttons. Leaving returns the current job
 * with RESULT_OK, sometimes after asking the server to put a status-1 job back to status 0.
 */
package dev.ttx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import de.codecrafters.tableview.listeners.TableDataOneClickListener;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareJobProduct;
import dev.ttx.api.model.customresponse.PrepareJobSaveChecked;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.TscPrinterBarcodeAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.PrepareJobFiltered;
import dev.ttx.dialog.BarCodeViewerDialog;
import dev.ttx.dialog.LoadingMaskDialog;
import dev.ttx.dialog.MessageDialog;
import dev.ttx.manager.UserManager;
import dev.ttx.table.PrepareJobProductListInspectTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

public class PrepareJobDetailActivity extends AppCompatActivity {

    // Data
    private PrepareJob prepareJob;
    /**
     * Read from the intent extras in initData but not consulted by any of the display logic.
     */
    private PrepareJobFiltered prepareJobFiltered;
    /**
     * The one list instance handed to the table in setupTable; loads and saves refill it with
     * clear and addAll instead of replacing it, so the table and the check helpers keep working on
     * the same object.
     */
    private ArrayList<PrepareJobProduct> prepareJobProductList = new ArrayList<>();
    private boolean isAcceptingJob = false;
    /**
     * Set from the CHECK_CANCEL_ACCEPT_ON_BACK extra and cleared after a successful save. While
     * true, leaving goes through rollbackAcceptedStatusBeforeBack instead of closing directly.
     */
    private boolean isCheckCancelAcceptedOnBack = false;

    // Control
    private TextView txtOwnerName, txtStatus;
    private TextView txtOrderNo, txtCustomerName, txtCustomerAddress;
    private PrepareJobProductListInspectTable prepareJobProductListTable;
    private Button btnJobSave, btnJobPrint;

    /**
     * Callback that saveCheckedProduct runs only after a successful save, once the user dismisses
     * the success dialog.
     */
    private interface SaveListener {
        void onSaved();
    }

    /**
     * True once a row's check is toggled locally; cleared by a successful load or save. It decides
     * whether leaving asks for confirmation.
     */
    private boolean isModified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_job_detail);
        initData();
        initToolbar();
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        displayCriteria();
        loadJobDetail();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (isModified) {
            MessageDialog.showConfirmDialog(this, getString(R.string.confirm_has_modified_data_before_exit), new MessageDialog.OnOneClickListener() {
                @Override
                public void onOneClick(AlertDialog dialog, View view) {
                    if (isCheckCancelAcceptedOnBack) {
                        rollbackAcceptedStatusBeforeBack();
                    } else {
                        closeAndSendDataBack();
                    }
                }
            }, new MessageDialog.OnOneClickListener() {
                @Override
                public void onOneClick(AlertDialog dialog, View view) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));


        } else {
            if (isCheckCancelAcceptedOnBack) {
                rollbackAcceptedStatusBeforeBack();
            } else {
                closeAndSendDataBack();
            }
        }
    }

    /**
     * Every exit path ends here. It returns the current job, which may be the server's updated
     * copy after a save or status change, and always sets NEED_REFRESH so the caller can reload.
     */
    private void closeAndSendDataBack() {
        Intent intent = new Intent();
        intent.putExtra("PREPARE_JOB", Parcels.wrap(prepareJob));
        intent.putExtra("NEED_REFRESH", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initData() {
        // Without extras all fields stay at their defaults, prepareJob stays null, and the header
        // and loading steps skip their work.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prepareJob = Parcels.unwrap(bundle.getParcelable("PREPARE_JOB"));
            prepareJobFiltered = Parcels.unwrap(bundle.getParcelable("PREPARE_JOB_FILTERED"));
            isCheckCancelAcceptedOnBack = bundle.getBoolean("CHECK_CANCEL_ACCEPT_ON_BACK");
        }
    }

    private void initToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (headerText != null) {
            // Title is the two string resources joined with no separator.
            String txt = getString(R.string.detail) + getString(R.string.title_pac_job);
            headerText.setText(txt);
        }

        ImageButton headerBtnBack = (ImageButton) findViewById(R.id.headerBtnBack);
        if (headerBtnBack != null) {
            headerBtnBack.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Routes through onBackPressed so the header button gets the same confirmation
                    // and rollback as the system back key.
                    onBackPressed();
                }
            });
        }

        ImageButton headerBtnRefresh = (ImageButton) findViewById(R.id.headerBtnRefresh);
        if (headerBtnRefresh != null) {
            headerBtnRefresh.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Reloading replaces the rows with server data and clears isModified, so
                    // unsaved local checks are dropped without a prompt.
                    loadJobDetail();
                }
            });
        }
    }

    private void initInstance() {
        txtOwnerName = (TextView) findViewById(R.id.txtOwnerName);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);

        btnJobSave = (Button) findViewById(R.id.btnJobSave);
        btnJobPrint = (Button) findViewById(R.id.btnJobPrint);

        setupTable();
    }

    private void setupTable() {
        prepareJobProductListTable = (PrepareJobProductListInspectTable) findViewById(R.id.prepareJobProductListTable);
        if (prepareJobProductListTable != null) {
            // Binds the table to the shared list while it is still empty; rows appear once
            // loadJobDetail refills the list and notifies the adapter.
            prepareJobProductListTable.setDataToAdapter(this, prepareJob, prepareJobProductList);
            checkTableEditable();
        }
    }

    private void checkTableEditable() {
        // Only statuses 0, 1 and 2 accept check toggles. For every other status, such as 98 after
        // completion, the table is disabled and the check listener detached, so rows cannot
        // change.
        if (prepareJob != null && ((prepareJob.getStatus() == 0) || (prepareJob.getStatus() == 1) || (prepareJob.getStatus() == 2))) {
            prepareJobProductListTable.setEnabled(true);
            prepareJobProductListTable.setFocusable(true);
            if (prepareJobProductListTable.getBodyTableAdapter() != null) {
                prepareJobProductListTable.getBodyTableAdapter().setListener(onProductChecked);
            }
        } else {
            prepareJobProductListTable.setEnabled(false);
            prepareJobProductListTable.setFocusable(false);
            if (prepareJobProductListTable.getBodyTableAdapter() != null) {
                prepareJobProductListTable.getBodyTableAdapter().setListener(null);
            }
        }
    }

    private void displayCriteria() {
        if (prepareJobFiltered != null) {}

        // Runs again after a save or status update replaces prepareJob, which also rebuilds the
        // buttons for the new status.
        if (prepareJob != null) {
            if (txtOrderNo != null) {
                txtOrderNo.setText(prepareJob.getOrderNo());
            }
            if (txtOwnerName != null) {
                txtOwnerName.setText(prepareJob.getOwnerName());
            }
            if (txtCustomerName != null) {
                txtCustomerName.setText(prepareJob.getCustomerName());
            }
            if (txtCustomerAddress != null) {
                txtCustomerAddress.setText(prepareJob.getCustomerAddress());
            }
            DataUtils.setPrepareJobStatusTextViewStyle(this, txtStatus, prepareJob);

            generateButton();
        }
    }

    private void loadJobDetail() {
        if (prepareJob != null) {
            // The loading mask is closed on every callback path, including success with an empty
            // list.
            LoadingMaskDialog.getInstance(true).show(this, "PREPARE_JOB_DETAIL", getString(R.string.finding_data));
            Call<ListResponse> call = ApiRequester.getService().prepareGetPacJobProductListByPacId(prepareJob.getId());
            ApiRequester.RequestList(call, PrepareJobProduct.class, new ResponseAsyncListener<List<PrepareJobProduct>>() {
                @Override
                public void OnSuccess(List<PrepareJobProduct> productList) {
                    LoadingMaskDialog.getInstance().close();
                    // An empty or null response keeps the rows already shown and leaves isModified
                    // unchanged; only a non-empty list replaces them.
                    if (productList != null && productList.size() > 0) {
                        prepareJobProductList.clear();
                        prepareJobProductList.addAll(productList);
                        if (prepareJobProductListTable != null && prepareJobProductListTable.getDataAdapter() != null) {
                            prepareJobProductListTable.getDataAdapter().notifyDataSetChanged();
                        }
                        isModified = false;
                        // Buttons are rebuilt after the rows arrive because the status-2 choices
                        // depend on how many rows are checked.
                        generateButton();
                    } else {
                        MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, null, getString(R.string.error_data_not_found));
                    }
                }

                @Override
                public void OnError(String message) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    }

    /**
     * Callers must ensure prepareJob is not null: the switch reads its status directly. Status 0
     * hides both buttons, 1 offers only save, 2 depends on the rows' checks, 98 offers only
     * barcode printing, and any other status hides only the save button, leaving the print button
     * unchanged.
     */
    private void generateButton() {
        switch (prepareJob.getStatus()) {
            case 0: {
                btnJobSave.setVisibility(View.GONE);
                btnJobPrint.setVisibility(View.GONE);
            }
            break;
            case 1: {
                btnJobPrint.setVisibility(View.GONE);
                btnJobPrint.setOnClickListener(null);

                btnJobSave.setVisibility(View.VISIBLE);
                btnJobSave.setText(getString(R.string.save));
                btnJobSave.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {

                        // From status 1 the save asks for status 2; the null branch would send no
                        // status change.
                        saveCheckedProduct(prepareJob.getStatus() < 2 ? 2 : null, null);

                    }
                });
            }
            break;
            case 2: {
                // All checked means every non-null row has a checked time, saved or not; the
                // single button then saves with status 98 and shows the barcode.
                if (isCheckedAll()) {
                    btnJobSave.setVisibility(View.GONE);
                    btnJobSave.setOnClickListener(null);

                    btnJobPrint.setVisibility(View.VISIBLE);
                    btnJobPrint.setText(getString(R.string.title_complete_and_print));
                    btnJobPrint.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {

                            // Status 98 is sent together with the checks. The barcode is generated
                            // only after the user dismisses the success dialog, and not at all if
                            // the save fails.
                            saveCheckedProduct(98, new SaveListener() {
                                @Override
                                public void onSaved() {
                                    genBarCode();
                                }
                            });


                        }
                    });
                } else {

                    // Example with three rows: one checked shows partial print plus save, none
                    // checked shows only save. Partial print only shows the barcode and saves
                    // nothing.
                    if (isSomeProductChecked()) {
                        btnJobPrint.setVisibility(View.VISIBLE);
                        btnJobPrint.setText(getString(R.string.title_print_partial));
                        btnJobPrint.setOnClickListener(new OnOneClickListener() {
                            @Override
                            public void onOneClick(View v) {
                                genBarCode();
                            }
                        });
                    } else {
                        btnJobPrint.setVisibility(View.GONE);
                        btnJobPrint.setOnClickListener(null);
                    }


                    btnJobSave.setVisibility(View.VISIBLE);
                    btnJobSave.setText(getString(R.string.save));
                    btnJobSave.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {

                            // At status 2 the condition yields null, so only the row checks are
                            // sent, with no status change.
                            saveCheckedProduct(prepareJob.getStatus() < 2 ? 2 : null, null);


                        }
                    });

                }
            }
            break;
            case 98: {
                btnJobSave.setVisibility(View.GONE);
                btnJobSave.setOnClickListener(null);

                btnJobPrint.setVisibility(View.VISIBLE);
                btnJobPrint.setText(getString(R.string.title_print_bar_code));
                btnJobPrint.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        genBarCode();
                    }
                });
            }
            break;
            default: {
                btnJobSave.setOnClickListener(null);
                btnJobSave.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Called after each row toggle; only the rows' checked state is consulted, not the arguments.
     * It shows either complete-and-print or save, never partial print, and it offers
     * complete-and-print whenever every row is checked, whatever the current status.
     */
    private void generateButtonFromChecked(int rowIndex, PrepareJobProduct pjp, boolean isSelected) {
        if (isCheckedAll()) {
            btnJobSave.setVisibility(View.GONE);

            btnJobPrint.setVisibility(View.VISIBLE);
            btnJobPrint.setText(getString(R.string.title_complete_and_print));
            btnJobPrint.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    saveCheckedProduct(98, new SaveListener() {
                        @Override
                        public void onSaved() {
                            genBarCode();
                        }
                    });
                }
            });
        } else if (!isCheckedAll()) {
            btnJobSave.setVisibility(View.VISIBLE);
            btnJobSave.setText(getString(R.string.save));
            btnJobSave.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    saveCheckedProduct(prepareJob.getStatus() < 2 ? 2 : null, null);
                }
            });

            btnJobPrint.setVisibility(View.GONE);
            btnJobPrint.setOnClickListener(null);
        } else {
            btnJobSave.setVisibility(View.GONE);
            btnJobSave.setOnClickListener(null);

            btnJobPrint.setVisibility(View.GONE);
            btnJobPrint.setOnClickListener(null);
        }
    }

    /**
     * Null rows are skipped, so they count as checked. An empty list returns false, so a job with
     * no rows never offers completion. Example: rows with times [set, null row, set] give true;
     * [set, unset] gives false.
     */
    private boolean isCheckedAll() {
        if (prepareJobProductList != null && prepareJobProductList.size() > 0) {
            boolean isCheckedAll = true;
            int size = prepareJobProductList.size();
            for (int i = 0; i < size; i++) {
                if (prepareJobProductList.get(i) != null) {
                    if (BeanUtils.isNull(prepareJobProductList.get(i).getCheckedTime())) {
                        isCheckedAll = false;
                        break;
                    }
                }
            }
            return isCheckedAll;
        } else {
            return false;
        }
    }

    /**
     * True on the first non-null row with a checked time; an empty list gives false.
     */
    private boolean isSomeProductChecked() {
        if (prepareJobProductList != null && prepareJobProductList.size() > 0) {
            boolean isCheckedSome = false;
            int size = prepareJobProductList.size();
            for (int i = 0; i < size; i++) {
                if (prepareJobProductList.get(i) != null) {
                    if (BeanUtils.isNotEmpty(prepareJobProductList.get(i).getCheckedTime())) {
                        isCheckedSome = true;
                        break;
                    }
                }
            }
            return isCheckedSome;
        } else {
            return false;
        }
    }

    /**
     * True only if some row was ticked in this session (the new-checked flag) and still carries a
     * checked time, meaning there is something unsaved to send.
     */
    private boolean isHasNewChecked() {
        if (prepareJobProductList != null && prepareJobProductList.size() > 0) {
            boolean isCheckedSome = false;
            int size = prepareJobProductList.size();
            for (int i = 0; i < size; i++) {
                if (prepareJobProductList.get(i) != null) {
                    if (prepareJobProductList.get(i).isNewChecked() && BeanUtils.isNotEmpty(prepareJobProductList.get(i).getCheckedTime())) {
                        isCheckedSome = true;
                        break;
                    }
                }
            }
            return isCheckedSome;
        } else {
            return false;
        }
    }

    /**
     * True only when every non-null row has a checked time and none is still new-checked, i.e. all
     * checks are already on the server. An empty list gives false.
     */
    private boolean isAllProductCheckedAndSave() {
        if (prepareJobProductList != null && prepareJobProductList.size() > 0) {
            boolean isCheckedAll = true;
            int size = prepareJobProductList.size();
            for (int i = 0; i < size; i++) {
                if (prepareJobProductList.get(i) != null) {
                    if (prepareJobProductList.get(i).isNewChecked() || BeanUtils.isNull(prepareJobProductList.get(i).getCheckedTime())) {
                        isCheckedAll = false;
                        break;
                    }
                }
            }
            return isCheckedAll;
        } else {
            return false;
        }
    }

    /**
     * Two transitions only: a row ticked in this session is unticked, clearing its time and user,
     * and an unticked row is ticked with the current time and user. A row whose check came from
     * the server (time set, not new-checked) is left alone, so saved checks cannot be undone here.
     */
    private PrepareJobProductListInspectTable.PrepareJobProductBodyTableAdapter.Listener onProductChecked = new PrepareJobProductListInspectTable.PrepareJobProductBodyTableAdapter.Listener() {
        @Override
        public void onProductCheck(int rowIndex, PrepareJobProduct rowData, boolean isSelected) {
            if (rowData != null) {
                if (BeanUtils.isNotNull(rowData.getCheckedTime()) && rowData.isNewChecked()) {
                    rowData.setNewChecked(false);
                    rowData.setCheckedTime(null);
                    rowData.setCheckedBy(null);
                    notifyTable();
                    isModified = true;
                    generateButtonFromChecked(rowIndex, rowData, isSelected);
                } else if (BeanUtils.isNull(rowData.getCheckedTime()) && !rowData.isNewChecked()) {
                    rowData.setNewChecked(true);
                    rowData.setCheckedTime(new Date());
                    rowData.setCheckedBy(UserManager.getInstance().getUser());
                    notifyTable();
                    isModified = true;
                    generateButtonFromChecked(rowIndex, rowData, isSelected);
                }
            }
        }
    };

    /**
     * Same toggle rules as onProductChecked, but it does not rebuild the buttons.
     */
    private TableDataOneClickListener<PrepareJobProduct> onSelectTableRow = new TableDataOneClickListener<PrepareJobProduct>() {
        @Override
        public void onOneClickRow(int rowIndex, PrepareJobProduct rowData) {
            if (rowData != null) {
                if (BeanUtils.isNotNull(rowData.getCheckedTime()) && rowData.isNewChecked()) {
                    rowData.setNewChecked(false);
                    rowData.setCheckedTime(null);
                    rowData.setCheckedBy(null);
                    notifyTable();
                    isModified = true;
                } else if (BeanUtils.isNull(rowData.getCheckedTime()) && !rowData.isNewChecked()) {
                    rowData.setNewChecked(true);
                    rowData.setCheckedTime(new Date());
                    rowData.setCheckedBy(UserManager.getInstance().getUser());
                    notifyTable();
                    isModified = true;
                }
            }
        }
    };

    /**
     * Null-guarded so it can be called before the table or its adapter exists.
     */
    private void notifyTable() {
        if (prepareJobProductListTable != null && prepareJobProductListTable.getDataAdapter() != null) {
            prepareJobProductListTable.getDataAdapter().notifyDataSetChanged();
        }
    }

    private void saveCheckedProduct(Integer nextStatus, SaveListener saveListener) {
        // The request is sent only when at least one row has a new, unsaved check, or when
        // completing (98) a job whose rows are all checked and saved. Otherwise the user gets an
        // alert and neither the status change nor the SaveListener happens.
        if (isHasNewChecked() || (nextStatus != null && nextStatus == 98 && isAllProductCheckedAndSave())) {
            LoadingMaskDialog.getInstance(true).show(this, "PREPARE_JOB_SAVE_PRODUCT", getString(R.string.saving));
            // The whole row list is serialised, not just the changed rows; nextStatus may be null,
            // 2 or 98 depending on the caller.
            Call<ObjectResponse> call = ApiRequester.getService().prepareSavePacJobProductChecked(prepareJob.getId(), nextStatus, DataUtils.generateJSONPrepareJobProductFromCheck(prepareJobProductList));
            ApiRequester.Request(call, PrepareJobSaveChecked.class, new ResponseAsyncListener<PrepareJobSaveChecked>() {
                @Override
                public void OnSuccess(PrepareJobSaveChecked updatedData) {
                    if (updatedData != null) {
                        // Each part of the response is applied only if present. A new job
                        // re-renders the header, rebuilds the buttons and re-checks editability; a
                        // rows-only response refreshes the table but leaves the buttons as they
                        // were.
                        if (updatedData.getPrepareJobProductList() != null) {
                            prepareJobProductList.clear();
                            prepareJobProductList.addAll(updatedData.getPrepareJobProductList());
                            notifyTable();
                        }
                        if (updatedData.getPrepareJob() != null) {
                            prepareJob = updatedData.getPrepareJob();
                            displayCriteria();
                            checkTableEditable();
                        }

                        isModified = false;
                        // After a successful save, leaving no longer asks the server to roll the
                        // status back.
                        isCheckCancelAcceptedOnBack = false;
                    }
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, null, getString(R.string.save_successfully), new MessageDialog.OnOneClickListener() {
                        @Override
                        public void onOneClick(AlertDialog dialog, View view) {
                            dialog.dismiss();
                            if (saveListener != null) {
                                saveListener.onSaved();
                            }
                        }
                    });
                }

                @Override
                public void OnError(String message) {
                    // On error or failure the local checks and isModified stay as they were, so
                    // the user can retry, and the SaveListener is not run.
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        } else {
            // Shown for example when nothing new was ticked and the call is a plain save, or when
            // 98 is requested while some row is unchecked or still unsaved.
            MessageDialog.showAlertDialog(this, null, getString(R.string.alert_not_found_checked_data));
        }
    }

    /**
     * Sends the given status for the current job. On success it swaps in the returned job and
     * re-renders it, showing a success alert only when isShowSuccess is true; a null job in the
     * reply shows a not-found alert instead.
     */
    private void updateJobStatus(int pacStatus, final boolean isShowSuccess) {
        if (prepareJob != null) {
            LoadingMaskDialog.getInstance(true).show(this, "PREPARE_JOB_UPDATE_STATUS", getString(R.string.saving));
            Call<ObjectResponse> call = ApiRequester.getService().prepareUpdatePacJobStatus(prepareJob.getId(), pacStatus);
            ApiRequester.Request(call, PrepareJob.class, new ResponseAsyncListener<PrepareJob>() {
                @Override
                public void OnSuccess(PrepareJob updatedJob) {
                    LoadingMaskDialog.getInstance().close();
                    if (updatedJob != null) {
                        prepareJob = updatedJob;
                        displayCriteria();
                        checkTableEditable();
                        if (isShowSuccess) {
                            MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, null, getString(R.string.save_successfully));
                        }
                    } else {
                        MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, null, getString(R.string.error_data_not_found));
                    }
                }

                @Override
                public void OnError(String message) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    }

    private void genBarCode() {
        // Does nothing when there is no job or its order number is empty, so a complete-and-print
        // flow then ends after the save with no barcode shown.
        if (prepareJob!=null && !TextUtils.isEmpty(prepareJob.getOrderNo())) {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.MARGIN, 1);

                // Encodes the order number as Code 128 with a one-module margin, requesting a 512
                // by 256 matrix.
                BitMatrix bitMatrix = multiFormatWriter.encode(prepareJob.getOrderNo(), BarcodeFormat.CODE_128, 512, 256, hints);
                // The bitmap is sized from the matrix rather than from the requested 512 and 256,
                // because the writer can return a wider matrix for long content. At 512 by 256,
                // 131072 pixels are written one at a time.
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                BarCodeViewerDialog barCodeViewerDialog = new BarCodeViewerDialog(this, bmp, prepareJob.getOrderNo());
                barCodeViewerDialog.setListener(printerListener);
                barCodeViewerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                MessageDialog.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_gen_qr_code));
            }
        }
    }

    /**
     * Given to the barcode dialog; once the dialog reports the data sent, the activity closes and
     * returns the current job.
     */
    private TscPrinterBarcodeAsyncTask.Listener printerListener = new TscPrinterBarcodeAsyncTask.Listener() {
        @Override
        public void onDataSent() {
            closeAndSendDataBack();
        }
    };

    /**
     * True only for a job at status 0 that does not yet have every row checked.
     */
    private boolean isFirstCheck() {
        return prepareJob.getStatus() == 0 && !isCheckedAll();
    }

    private void rollbackAcceptedStatusBeforeBack() {
        // Only a status-1 job is rolled back, by sending status 0; any other status closes
        // immediately. The activity closes only after the server returns the updated job, so on
        // error or failure the user stays on the screen.
        if (prepareJob != null && prepareJob.getStatus() == 1) {
            LoadingMaskDialog.getInstance(true).show(this, "PREPARE_JOB_UPDATE_STATUS", getString(R.string.rolling_back_job_status));
            Call<ObjectResponse> call = ApiRequester.getService().prepareUpdatePacJobStatus(prepareJob.getId(), 0);
            ApiRequester.Request(call, PrepareJob.class, new ResponseAsyncListener<PrepareJob>() {
                @Override
                public void OnSuccess(PrepareJob updatedJob) {
                    LoadingMaskDialog.getInstance().close();
                    if (updatedJob != null) {
                        prepareJob = updatedJob;
                        AppUtils.showToast(PrepareJobDetailActivity.this, getString(R.string.save_successfully), Toast.LENGTH_SHORT);
                        closeAndSendDataBack();
                    } else {
                        MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, null, getString(R.string.error_data_not_found));
                    }
                }

                @Override
                public void OnError(String message) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareJobDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        } else {
            closeAndSendDataBack();
        }
    }

}
