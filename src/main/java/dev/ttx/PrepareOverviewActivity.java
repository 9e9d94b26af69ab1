/*
 * Lists per-owner preparation overview rows fetched from the server in a table, shows the sum of
 * their job counts, and offers a navigation drawer with logout, the pac job list and printer
 * setup. After onCreate builds the layout, onPostCreate and the refresh button call
 * loadOverviewList. That method refills the one list instance the table adapter was given and then
 * notifies the adapter. Tapping a row that has an owner name fetches that owner's filter choices
 * and shows a PrepareFilterDialog; confirming it searches jobs and, when any are found, opens
 * PrepareJobListActivity with the jobs and the filter. Each request shows the shared loading mask
 * and closes it in all three callbacks.
 */
package dev.ttx;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.codecrafters.tableview.listeners.TableDataOneClickListener;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PrepareFilter;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareOverview;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.common.Contextor;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PrepareJobFiltered;
import dev.ttx.dialog.LoadingMaskDialog;
import dev.ttx.dialog.MessageDialog;
import dev.ttx.dialog.PrepareFilterDialog;
import dev.ttx.dialog.TscPrinterBarcodeConfigDialog;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.service.app.PacJobSendLocationService;
import dev.ttx.table.PrepareOverviewTable;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.parceler.Parcels;

import retrofit2.Call;

public class PrepareOverviewActivity extends BaseActivity {

    /**
     * Set in initNavigationDrawer; the header logo and the menu handlers read it later, after
     * onCreate has finished.
     */
    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private NavigationView navView;
    private ImageView userIcon;
    private TextView userName;
    private TextView userFullName;
    private PrepareOverviewTable orderOverviewTable;
    private TextView txtSumJobCount;
    /**
     * setupTable hands this same instance to the table adapter, so it is only ever cleared and
     * refilled, never reassigned; a new list object would leave the adapter showing the old rows.
     */
    private ArrayList<PrepareOverview> prepareOverviewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_overview);
        initToolbar();
        initNavigationDrawer();
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the table and its adapter exist before the first response
        // arrives and fills them.
        loadOverviewList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.app_name_2));
        }

        ImageButton headerLogo = (ImageButton) findViewById(R.id.headerLogo);
        if (headerLogo != null) {
            // initToolbar runs before initNavigationDrawer, but this click can only fire later,
            // once mDrawerLayout is set; the null check covers a layout without the drawer.
            headerLogo.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (mDrawerLayout != null) {
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
        }

        ImageButton headerBtnRefresh = (ImageButton) findViewById(R.id.headerBtnRefresh);
        if (headerBtnRefresh != null) {
            headerBtnRefresh.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                   // Reloads the whole overview from the server; the rows already shown stay until
                   // a non-null list arrives.
                   PrepareOverviewActivity.this.loadOverviewList();
                }
            });
        }

        // Any exception while finding or installing the toolbar is swallowed, so the screen still
        // opens without an action bar.
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception ex){

        }
    }

    private void initNavigationDrawer() {
        mDrawerLayout = findViewById(R.id.mainDrawerLayout);
        navView = findViewById(R.id.navView);

        if (navView != null) {
            navView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);

            // The drawer's first header view shows the user and user name taken from UserManager.
            View headerLayout = navView.getHeaderView(0);
            if (headerLayout != null) {
                userIcon = headerLayout.findViewById(R.id.userIcon);
                userName = headerLayout.findViewById(R.id.userName);
                userFullName = headerLayout.findViewById(R.id.userFullName);

                userName.setText(UserManager.getInstance().getUser());
                userFullName.setText(UserManager.getInstance().getUserName());
            }
        }
    }

    private void initInstance() {
        txtSumJobCount = (TextView) findViewById(R.id.txtSumJobCount);

        setupTable();
    }

    private void setupTable() {
        orderOverviewTable = (PrepareOverviewTable) findViewById(R.id.orderOverviewTable);
        if (orderOverviewTable != null) {
            // The table starts empty, because the adapter reads prepareOverviewList and
            // loadOverviewList fills it later.
            orderOverviewTable.addDataClickListener(onSelectTableRow);
            orderOverviewTable.setDataToAdapter(this, prepareOverviewList);
        }
    }

    /**
     * Items with any other id fall through the switch and do nothing.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.nav_main_menu_logout:
                    logout();
                    break;

                case R.id.nav_main_menu_pac_job_list:
                    mDrawerLayout.closeDrawers();
                    AppUtils.startNewActivity(PrepareOverviewActivity.this, PacJobActivity.class, null);
                    break;

                case R.id.nav_main_menu_print_setup: {
                    mDrawerLayout.closeDrawers();
                    TscPrinterBarcodeConfigDialog tscPrinterBarcodeConfigDialog = new TscPrinterBarcodeConfigDialog(PrepareOverviewActivity.this);
                    tscPrinterBarcodeConfigDialog.show();
                    break;
                }

            }
            // Returning false means NavigationView does not show the tapped item as selected.
            // Logout leaves the drawer open while the confirm dialog shows; the job list and print
            // setup close it first.
            return false;
        }
    };

    /**
     * Asks for confirmation first. On confirm, logout goes ahead only when internet is available;
     * otherwise it shows an alert and changes nothing. The Firebase instance deletion runs on the
     * thread pool and is not awaited, while the database delete, service stop, cache clear and
     * badge reset run on the click thread before LoginActivity is started.
     */
    private void logout() {
        MessageDialog.showConfirmDialog(this, getString(R.string.confirm_logout), new MessageDialog.OnOneClickListener() {
            @Override
            public void onOneClick(AlertDialog dialog, View view) {
                if (AppUtils.isInternetAvailable(PrepareOverviewActivity.this)) {

                    DialogUtils.showProgressDialog(PrepareOverviewActivity.this, null, getString(R.string.logging_out), false);

                    DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
                    deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    try {
                        String username = UserManager.getInstance().getUser();
                        // A failure deleting this user's local database is printed, and logout
                        // continues with the remaining steps.
                        DbQueriesManager.getInstance().deleteUserDatabase(username);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    AppUtils.stopService(PrepareOverviewActivity.this, PacJobSendLocationService.class);
                    AppUtils.clearAppCache(PrepareOverviewActivity.this, "dev.ttx");
                    // Resets the launcher icon badge count to zero.
                    ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);

                    DialogUtils.dismissProgressDialog();

                    AppUtils.startNewActivityWithClearActivity(PrepareOverviewActivity.this, LoginActivity.class, null);

                } else {
                    MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), getString(R.string.alert_please_enable_internet_connection_before_logout));
                }
            }
        }, new MessageDialog.OnOneClickListener() {
            @Override
            public void onOneClick(AlertDialog dialog, View view) {
                dialog.dismiss();
            }
        }, getString(R.string.confirm), getString(R.string.cancel));
    }

    /**
     * Shows the loading mask under the PREPARE_OVERVIEW tag, then requests the list. On error or
     * failure the server message is shown in an alert and the current rows stay.
     */
    private void loadOverviewList() {
        LoadingMaskDialog.getInstance(true).show(PrepareOverviewActivity.this, "PREPARE_OVERVIEW", getString(R.string.title_loading));

        Call<ListResponse> call = ApiRequester.getService().prepareGetOverviewList();
        ApiRequester.RequestList(call, PrepareOverview.class, new ResponseAsyncListener<List<PrepareOverview>>() {
            @Override
            public void OnSuccess(List<PrepareOverview> loadedList) {
                LoadingMaskDialog.getInstance().close();

                // A null list leaves the previous rows and total untouched; an empty list clears
                // the table and sets the total to 0.
                if (loadedList != null) {
                    prepareOverviewList.clear();
                    prepareOverviewList.addAll(loadedList);

                    // Runs after the refill so the row indexes and the total match the new rows.
                    displaySumJob();

                    if (orderOverviewTable != null && orderOverviewTable.getDataAdapter() != null) {
                        // Both notifications are sent so the table rebuilds its rows from the
                        // refilled list.
                        orderOverviewTable.getDataAdapter().notifyDataSetInvalidated();
                        orderOverviewTable.getDataAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void OnError(String message) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Numbers each row with its position and sums ownerJobCount over the non-null rows; a null row
     * is skipped but still takes its index. For owner job counts 3, 0 and 5, the rows get indexes
     * 0, 1 and 2 and the total shows 8; an empty list shows 0.
     */
    private void displaySumJob(){
        int sum =0;
        if(prepareOverviewList != null && prepareOverviewList.size() > 0){
            int size = prepareOverviewList.size();
            for (int i = 0; i < size; i++){
               if(prepareOverviewList.get(i) != null) {
                   prepareOverviewList.get(i).setIdx(i);
                   sum += prepareOverviewList.get(i).getOwnerJobCount();
               }
            }
        }

        if (txtSumJobCount != null) {
            // %1$s formats the int as plain decimal text, so a total of 8 becomes "8".
            txtSumJobCount.setText(String.format("%1$s", sum));
        }
    }

    private TableDataOneClickListener<PrepareOverview> onSelectTableRow = new TableDataOneClickListener<PrepareOverview>() {
        @Override
        public void onOneClickRow(int rowIndex, PrepareOverview data) {
            // TextUtils.isEmpty is also true for null, so tapping a row without an owner name does
            // nothing.
            if(data != null && !TextUtils.isEmpty(data.getOwnerName())){
                loadFilterByOwner(data);
            }
        }
    };

    /**
     * Fetches the filter choices for the tapped owner; a null result shows a not-found alert
     * instead of the dialog.
     */
    private void loadFilterByOwner(PrepareOverview prepareOverview) {
        LoadingMaskDialog.getInstance(true).show(PrepareOverviewActivity.this, "PREPARE_OVERVIEW", getString(R.string.title_loading));

        Call<ObjectResponse> call = ApiRequester.getService().prepareGetPacJobFilterByOwner(prepareOverview.getOwnerName());
        ApiRequester.Request(call, PrepareFilter.class, new ResponseAsyncListener<PrepareFilter>() {
            @Override
            public void OnSuccess(PrepareFilter filterData) {
                LoadingMaskDialog.getInstance().close();

                if (filterData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PREPARE_FILTER", Parcels.wrap(filterData));
                    bundle.putString("OWNER_NAME", prepareOverview.getOwnerName());

                    // The dialog receives the owner name and filter data and reports its search
                    // back through onFilterSearchConfirmed.
                    PrepareFilterDialog prepareFilterDialog = new PrepareFilterDialog(PrepareOverviewActivity.this, prepareOverview.getOwnerName(), filterData, onFilterSearchConfirmed);
                    prepareFilterDialog.show();

                } else {
                    MessageDialog.showAlertDialog(PrepareOverviewActivity.this, null, getString(R.string.error_data_not_found));
                }
            }

            @Override
            public void OnError(String message) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                LoadingMaskDialog.getInstance().close();
                MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Runs the job search for the filter chosen in PrepareFilterDialog. The dialog is dismissed
     * only when at least one job is found. An empty or null list shows a not-found alert and keeps
     * the dialog open so the filter can be changed; errors and failures also leave it open.
     */
    private PrepareFilterDialog.Listener onFilterSearchConfirmed = new PrepareFilterDialog.Listener() {
        @Override
        public void onSearchConfirmed(AlertDialog dialog, PrepareJobFiltered filtered) {
            LoadingMaskDialog.getInstance(true).show(PrepareOverviewActivity.this, "PREPARE_JOB_SEARCH", getString(R.string.finding_data));

            // The server receives includeSuccess as 1 for true and 0 for false.
            Call<ListResponse> call = ApiRequester.getService().prepareSearchPacJobList(filtered.getOwnerName(),
                    filtered.getRoom(), filtered.getCellFrom(), filtered.getCellTo(), filtered.getArea(),
                    filtered.isIncludeSuccess() ? 1 : 0);

            ApiRequester.RequestList(call, PrepareJob.class, new ResponseAsyncListener<List<PrepareJob>>() {
                @Override
                public void OnSuccess(List<PrepareJob> jobList) {
                    LoadingMaskDialog.getInstance().close();

                    if (jobList != null && jobList.size() > 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        goToPrepareJobList(jobList, filtered);
                    } else {
                        MessageDialog.showAlertDialog(PrepareOverviewActivity.this, null, getString(R.string.error_data_not_found));
                    }
                }

                @Override
                public void OnError(String message) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    LoadingMaskDialog.getInstance().close();
                    MessageDialog.showAlertDialog(PrepareOverviewActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    };

    /**
     * Passes the jobs and the filter to PrepareJobListActivity, each wrapped with Parcels, under
     * PREPARE_JOB_LIST and PREPARE_JOB_FILTERED.
     */
    private void goToPrepareJobList(List<PrepareJob> jobList, PrepareJobFiltered jobFiltered){
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREPARE_JOB_LIST", Parcels.wrap(jobList));
        bundle.putParcelable("PREPARE_JOB_FILTERED", Parcels.wrap(jobFiltered));

        AppUtils.startNewActivity(PrepareOverviewActivity.this, PrepareJobListActivity.class, bundle);
    }
}
