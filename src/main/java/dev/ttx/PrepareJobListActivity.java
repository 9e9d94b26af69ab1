/*
 * Shows a table of prepare jobs handed over by the launching screen, along with the filter that
 * produced them, and lets the user refresh the list or open a job. onCreate reads the extras into
 * prepareJobList and prepareJobFiltered, then sets up the toolbar and the table; onPostCreate
 * fills the filter labels and hands the list to the table adapter. Refresh re-runs the server
 * search with the saved filter and refills the same list object before notifying the adapter.
 * Tapping a row with status 0 first sends a status update of 1 and then opens the detail screen,
 * while other rows open it directly. Both paths use request code 87, whose result either reloads
 * the whole list or updates one row.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.codecrafters.tableview.listeners.TableDataOneClickListener;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.data.PrepareJobFiltered;
import dev.ttx.dialog.LoadingMaskDialog;
import dev.ttx.dialog.MessageDialog;
import dev.ttx.table.PrepareJobListTable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class PrepareJobListActivity extends AppCompatActivity {
    /* User Interface -------------------------------------------------------------------------- */
    private TextView txtOwnerName, txtFilterCell, txtFilterArea;
    private PrepareJobListTable prepareJobListTable;

    /* Variables ------------------------------------------------------------------------------- */
    private PrepareJobFiltered prepareJobFiltered;
    /**
     * The single list instance given to the table in displayData. initData, loadJobList and the
     * row-accept callback all change its contents with clear/addAll/set and never reassign the
     * field, so it stays the object passed to setDataToAdapter.
     */
    private ArrayList<PrepareJob> prepareJobList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_job_list);
        // Extras are read before any view is looked up. displayData runs only later, in
        // onPostCreate, by which time both the data fields and the view references have been set.
        initData();
        initToolbar();
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        displayData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request 87 are handled; 87 is the code both row-click paths
        // use to start the detail screen. If the data intent is missing, nothing happens.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 87: {
                    if (data != null) {
                        // When NEED_REFRESH is true, the whole list is fetched again from the
                        // server. Otherwise the single PREPARE_JOB sent back is pushed into the
                        // table, and a missing job is ignored.
                        boolean isNeedRefresh = data.getBooleanExtra("NEED_REFRESH", false);
                        if (isNeedRefresh) {
                            loadJobList();
                        }
                        else {
                            PrepareJob updatedJob = Parcels.unwrap(data.getParcelableExtra("PREPARE_JOB"));
                            if (updatedJob != null) {
                                updateJobInList(updatedJob);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /* Class Methods --------------------------------------------------------------------------- */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<PrepareJob> tmpPrepareJobList = Parcels.unwrap(bundle.getParcelable("PREPARE_JOB_LIST"));
            // A null or empty list in the extras leaves prepareJobList as the empty list it was
            // created with. Using clear and addAll keeps the same instance instead of replacing
            // it.
            if (tmpPrepareJobList != null && tmpPrepareJobList.size() > 0) {
                this.prepareJobList.clear();
                this.prepareJobList.addAll(tmpPrepareJobList);
            }
            // Stays null when the extra is absent or there is no bundle at all. displayData then
            // skips the three filter labels.
            this.prepareJobFiltered = Parcels.unwrap(bundle.getParcelable("PREPARE_JOB_FILTERED"));
        }
    }

    private void initToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_pac_job_list));
        }

        ImageButton headerBtnBack = (ImageButton) findViewById(R.id.headerBtnBack);
        if (headerBtnBack != null) {
            headerBtnBack.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    onBackPressed();
                }
            });
        }

        ImageButton headerBtnRefresh = (ImageButton) findViewById(R.id.headerBtnRefresh);
        if (headerBtnRefresh != null) {
            headerBtnRefresh.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    loadJobList();
                }
            });
        }
    }

    private void initInstance() {
        txtOwnerName = (TextView) findViewById(R.id.txtOwnerName);
        txtFilterCell = (TextView) findViewById(R.id.txtFilterCell);
        txtFilterArea = (TextView) findViewById(R.id.txtFilterArea);
        setupTable();
    }

    private void setupTable() {
        prepareJobListTable = (PrepareJobListTable) findViewById(R.id.prepareJobListTable);
        if (prepareJobListTable != null) {
            prepareJobListTable.addDataClickListener(onSelectTableRow);
        }
    }

    private void displayData() {
        if (this.prepareJobFiltered != null) {
            // The owner label is written only for a non-empty name, so an empty name keeps
            // whatever text the layout supplies.
            if (txtOwnerName != null && !TextUtils.isEmpty(this.prepareJobFiltered.getOwnerName())) {
                txtOwnerName.setText(this.prepareJobFiltered.getOwnerName());
            }

            if (txtFilterCell != null) {
                StringBuilder cellTxt = new StringBuilder();
                // Builds the cell range text. For example, from "A1" and to "A9" gives "A1 - A9".
                // Only to "A9" gives "A9" with no dash, because the builder is still empty when
                // the separator check runs. Both empty gives the title_all string.
                if (!TextUtils.isEmpty(this.prepareJobFiltered.getCellFrom()) || !TextUtils.isEmpty(this.prepareJobFiltered.getCellTo())) {
                    if (!TextUtils.isEmpty(this.prepareJobFiltered.getCellFrom())) {
                        cellTxt.append(this.prepareJobFiltered.getCellFrom());
                    }
                    if (!TextUtils.isEmpty(this.prepareJobFiltered.getCellTo())) {
                        if (cellTxt.length() > 0) {
                            cellTxt.append(" - ");
                        }
                        cellTxt.append(this.prepareJobFiltered.getCellTo());
                    }
                }
                else {
                    cellTxt.append(getString(R.string.title_all));
                }
                txtFilterCell.setText(cellTxt.toString());
            }

            if (txtFilterArea != null) {
                // An empty or null area is shown as the title_all string instead of a blank label.
                txtFilterArea.setText(!TextUtils.isEmpty(this.prepareJobFiltered.getArea()) ? this.prepareJobFiltered.getArea() : getString(R.string.title_all));
            }
        }

        if (prepareJobListTable != null) {
            // The list is handed over even when it is empty, so the table is still bound to the
            // instance that later loads refill.
            prepareJobListTable.setDataToAdapter(this, this.prepareJobList);
        }
    }

    private void loadJobList() {
        // Shows a loading mask tagged PREPARE_JOB_LIST. Each of the three callbacks below closes
        // it first, before showing any dialog.
        LoadingMaskDialog.getInstance(true).show(this, "PREPARE_JOB_LIST", getString(R.string.finding_data));
        // Searches with the same filter values the screen was opened with. The include-success
        // flag is sent as an int: false becomes 0 and true becomes 1.
        Call<ListResponse> call = ApiRequester.getService().prepareSearchPacJobList(
                this.prepareJobFiltered.getOwnerName(),
                this.prepareJobFiltered.getRoom(),
                this.prepareJobFiltered.getCellFrom(),
                this.prepareJobFiltered.getCellTo(),
                this.prepareJobFiltered.getArea(),
                !this.prepareJobFiltered.isIncludeSuccess() ? 0 : 1
        );
        ApiRequester.RequestList(call, PrepareJob.class, new ResponseAsyncListener<List<PrepareJob>>() {
            @Override
            public void OnSuccess(List<PrepareJob> result) {
                LoadingMaskDialog.getInstance().close();
                // A null or empty result leaves the rows already shown untouched and only shows a
                // not-found alert. The list is cleared only when replacement rows have arrived.
                if (result != null && result.size() > 0) {
                    prepareJobList.clear();
                    prepareJobList.addAll(result);
                    if (prepareJobListTable != null && prepareJobListTable.getDataAdapter() != null) {
                        // A full reload notifies the data adapter. Single-row changes in
                        // updateJobInList and the accept callback go through the body table
                        // adapter instead.
                        prepareJobListTable.getDataAdapter().notifyDataSetChanged();
                    }
                }
                else {
                    MessageDialog.showAlertDialog(PrepareJobListActivity.this, null, getString(R.string.error_data_not_found));
                }
            }

            @Override
            public void OnError(String message) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareJobListActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareJobListActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    private void updateJobInList(PrepareJob updatedJob) {
        // The matching and replacement of the row is left to the body adapter's updateItem.
        // Nothing happens if the table or that adapter is not available.
        if (updatedJob != null && prepareJobListTable != null && prepareJobListTable.getBodyTableAdapter() != null) {
            prepareJobListTable.getBodyTableAdapter().updateItem(updatedJob);
        }
    }

    /* Listeners ------------------------------------------------------------------------------- */
    private TableDataOneClickListener<PrepareJob> onSelectTableRow = new TableDataOneClickListener<PrepareJob>() {
        @Override
        public void onOneClickRow(final int rowIndex, final PrepareJob prepareJob) {
            if (prepareJob != null) {
                // A new job is accepted first, then its detail is opened
                if (prepareJob.getStatus() == 0) {
                    LoadingMaskDialog.getInstance(true).show(PrepareJobListActivity.this, "PREPARE_JOB_UPDATE_STATUS", getString(R.string.saving_accepted_job));
                    // Sends status 1 for the clicked job's id; the server's updated job comes back
                    // in OnSuccess.
                    Call<ObjectResponse> call = ApiRequester.getService().prepareUpdatePacJobStatus(prepareJob.getId(), 1);
                    ApiRequester.Request(call, PrepareJob.class, new ResponseAsyncListener<PrepareJob>() {
                        @Override
                        public void OnSuccess(PrepareJob result) {
                            LoadingMaskDialog.getInstance().close();

                            if (result != null) {
                                // The clicked row index is checked against the current list size
                                // before replacing. The returned job then takes the clicked
                                // entry's place at the same position, and the body adapter is told
                                // to redraw.
                                if (prepareJobList.size() > rowIndex && prepareJobList.get(rowIndex) != null) {
                                    prepareJobList.set(rowIndex, result);
                                    if (prepareJobListTable.getBodyTableAdapter() != null) {
                                        prepareJobListTable.getBodyTableAdapter().notifyDataSetChanged();
                                    }
                                }
                                AppUtils.showToast(PrepareJobListActivity.this, getString(R.string.save_successfully), Toast.LENGTH_SHORT);

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("PREPARE_JOB", Parcels.wrap(result));
                                bundle.putParcelable("PREPARE_JOB_FILTERED", Parcels.wrap(prepareJobFiltered));
                                // Only this accept path passes CHECK_CANCEL_ACCEPT_ON_BACK as
                                // true; the direct-open branch below leaves the extra out.
                                bundle.putBoolean("CHECK_CANCEL_ACCEPT_ON_BACK", true);
                                // Uses request code 87, so the detail screen's result comes back
                                // to onActivityResult.
                                AppUtils.startNewActivityWithResult(PrepareJobListActivity.this, PrepareJobDetailActivity.class, bundle, 87);
                            }
                            else {
                                // With a null result, the mask is closed and an alert is shown,
                                // and the detail screen is not opened.
                                MessageDialog.showAlertDialog(PrepareJobListActivity.this, null, getString(R.string.error_data_not_found));
                            }
                        }

                        @Override
                        public void OnError(String message) {
                            LoadingMaskDialog.getInstance().close();
                            MessageDialog.showAlertDialog(PrepareJobListActivity.this, getString(R.string.title_error), message);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            LoadingMaskDialog.getInstance().close();
                            MessageDialog.showAlertDialog(PrepareJobListActivity.this, getString(R.string.title_error), message);
                        }
                    });
                }
                else {
                    // Jobs with any status other than 0 open the detail screen right away, with no
                    // server call, passing the job and the current filter.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PREPARE_JOB", Parcels.wrap(prepareJob));
                    bundle.putParcelable("PREPARE_JOB_FILTERED", Parcels.wrap(prepareJobFiltered));
                    AppUtils.startNewActivityWithResult(PrepareJobListActivity.this, PrepareJobDetailActivity.class, bundle, 87);
                }
            }
        }
    };
}
