/*
 * Builds the tabbed job screen from three fragments in a ViewPager, plus toolbar filter and
 * QR-scan buttons and, for drivers, an address line. `onPostCreate` shows or hides the address
 * line and schedules a first lookup. `onResume` starts a Timer that repeats the lookup, and
 * `onPause` cancels it. Scanner results look up jobs by barcode and open a result dialog, either
 * directly or through a selection dialog. Results from other screens are forwarded to the
 * check-list or remote-scan screens, or pushed back into the list fragment. That fragment is
 * always fetched as adapter item 0, so the tab order set up here must keep `PacJobListFragment`
 * first.
 */
package dev.ttx;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.CurrentAddress;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterPacJobDialog;
import dev.ttx.dialog.PacJobSelectDialog;
import dev.ttx.dialog.ScanFindProductResultDialog;
import dev.ttx.fragment.AlertFragment;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.PacJobListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Job list screen with three tabs: 0 the job list, 1 the notifications and 2 the menu. For
 * drivers it also shows the nearest address, refreshed every minute while the screen is resumed.
 */
public class PacJobActivity extends BaseActivity {

    ImageButton btnToolbarFilter;
    ImageButton btnToolbarQRScan;

    TabLayout tabMain;
    ViewPager viewPageMain;

    LinearLayout currentAddressContainer;
    TextView currentAddress;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Insertion order sets tab positions, and casts of `getItem(0)` elsewhere depend on index 0
     * being the list fragment.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Built eagerly only when the toolbar has a filter button; `onFilterClick` builds it if it is
     * still null.
     */
    FilterPacJobDialog filterPacJobDialog;

    /**
     * Static, so it is shared by every instance of this activity and keeps its value when the
     * activity is recreated in the same process.
     */
    private static long lastBackPressed;

    /**
     * Non-null only between `onResume` and `onPause` for drivers. It is nulled on pause because a
     * cancelled `java.util.Timer` cannot schedule new tasks, so each resume needs a fresh one.
     */
    Timer queryAddressTimer;
    final int QUERY_ADDRESS_INTERVAL = 60000; // 1 * 60sec  = 60sec.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after `onCreate` has looked up `currentAddressContainer`, which this check needs.
        checkDisplayNearAddress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        // With zero initial delay the timer fires at once, so each resume triggers a lookup
        // immediately on the timer's background thread. On first launch a driver therefore also
        // gets the 1000 ms lookup from `onPostCreate`.
        setupQueryAddressTimer();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // `cancel` stops future runs, but a run already executing on the timer thread is not
        // interrupted.
        if(queryAddressTimer != null) {
            queryAddressTimer.cancel();
            queryAddressTimer = null;
        }

        super.onPause();
    }

    private void initInstance() {
        // Setup Toolbar
        setupToolbar();

        currentAddressContainer = (LinearLayout) findViewById(R.id.currentAddressContainer);
        currentAddress = (TextView) findViewById(R.id.currentAddress);

        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        // Each toolbar view is optional: when it is absent, its text, listener and (for the
        // filter) dialog setup are skipped.
        if(headerText != null) {
            headerText.setText(getString(R.string.title_pac_job_list));
        }

        btnToolbarFilter = (ImageButton) findViewById(R.id.btnToolbarFilter);
        btnToolbarQRScan = (ImageButton) findViewById(R.id.btnToolbarQRScan);

        if(btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterPacJobDialog = new FilterPacJobDialog(PacJobActivity.this, filterPacJobCallback);
        }
        if(btnToolbarQRScan != null) {
            btnToolbarQRScan.setOnClickListener(onScanClick);
        }
    }

    private void setupTabAndViewPageMain() {
        try {
            int tabNumber = 0;

            Bundle menuBundle = new Bundle();
            menuBundle.putInt("MENU_MODE", 2);
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(menuBundle);

            // The add order fixes positions: 0 is the job list, 1 the alerts and 2 the menu.
            mFragmentList.add(new PacJobListFragment());
            mFragmentList.add(new AlertFragment());
            mFragmentList.add(menuFragment);

            tabMain = (TabLayout) findViewById(R.id.tabMain);
            viewPageMain = (ViewPager) findViewById(R.id.viewpagerMain);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(PacJobActivity.this, mFragmentList);
            viewPageMain.setAdapter(viewPagerFragmentAdapter);

            // `setupWithViewPager` creates one tab per adapter page, so the `getTabAt` calls below
            // find three tabs. Any null there throws, and the catch below handles it.
            tabMain.setupWithViewPager(viewPageMain);
            tabMain.setOnTabSelectedListener(onTabSelectedListener);

            // tabNumber is post-incremented. Tab 0 gets the briefcase icon tinted primaryLight
            // because it starts selected, tabs 1 (notifications) and 2 (hamburger) are tinted gray,
            // and tabNumber ends at 3.
            tabMain.getTabAt(tabNumber++).setIcon(R.drawable.ic_action_briefcase_dark_gray);
            tabMain.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(tabNumber).setIcon(R.drawable.ic_action_info_outline_dark_gray);
            tabMain.getTabAt(tabNumber++).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(tabNumber).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabMain.getTabAt(tabNumber++).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // Keep all tab pages loaded
            viewPageMain.setOffscreenPageLimit(tabMain.getTabCount() - 1);

        } catch(Exception pex) {
            DialogUtils.showAlertDialog(PacJobActivity.this,
                    getString(R.string.title_error),
                    pex.getMessage());
        }
    }

    private void checkDisplayNearAddress() {
        if(currentAddressContainer != null) {
            // Non-drivers get neither this first lookup nor a timer, because
            // `setupQueryAddressTimer` makes the same check.
            if(UserManager.getInstance().isDriver()) {
                currentAddressContainer.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                // This Handler is made on the UI thread, so this first lookup runs there. Unlike
                // the timer task, it does not check whether GPS is enabled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryNearAddress();
                    }
                }, 1000);
            } else {
                currentAddressContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setupQueryAddressTimer() {
        if(UserManager.getInstance().isDriver()) {
            queryAddressTimer = new Timer();
            // Delay 0 and period 60000 give runs at 0 s, 60 s, 120 s and so on. Fixed-rate
            // scheduling runs late executions back to back to catch up. When GPS is off, that tick
            // is skipped.
            queryAddressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(AppUtils.isGPSEnabled(PacJobActivity.this)) {
                        queryNearAddress();
                    }
                }
            }, 0, QUERY_ADDRESS_INTERVAL);
        }
    }

    private void queryNearAddress() {
        // The placeholder text goes through `runOnUiThread` because this method is also called
        // from the Timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BeanUtils.isNotNull(currentAddress)) {
                    currentAddress.setText(getString(R.string.title_address_finding));
                }
            }
        });

        // For a null or empty location no request is made, and the "finding" text stays as it is.
        String latLng = getLocationTracker().getLocation();
        if(!TextUtils.isEmpty(latLng)) {
            Call<ObjectResponse> req = ApiRequester.getService().getCurrentAddress(latLng);
            ApiRequester.Request(req, CurrentAddress.class, new ResponseAsyncListener<CurrentAddress>() {
                @Override
                public void OnSuccess(CurrentAddress response) {
                    // An empty response leaves the "finding" text unchanged.
                    if(BeanUtils.isNotEmpty(response)) {
                        CurrentAddress.Address address = response.getAddress();
                        CurrentAddress.Poi poi = response.getPoi();

                        // The text is the short address followed by " ( ", the near-from label,
                        // the POI name, an optional distance with the km label, and " ) ". Either
                        // part may be missing.
                        StringBuilder txt = new StringBuilder();
                        if(BeanUtils.isNotNull(address)) {
                            if(!TextUtils.isEmpty(address.getShortAddress())) {
                                txt.append(address.getShortAddress());
                            }
                        }

                        if(BeanUtils.isNotNull(poi)) {
                            StringBuilder txtPoi = new StringBuilder();
                            if(!TextUtils.isEmpty(poi.getName())) {
                                txtPoi.append(getString(R.string.title_near_from));
                                txtPoi.append(" ");
                                txtPoi.append(poi.getName());

                                // The distance is divided by 1000 before being formatted with two
                                // decimals next to the km label.
                                if(BeanUtils.isNotEmpty(poi.getDistance())) {
                                    txtPoi.append(" ");
                                    txtPoi.append(DataUtils.convertTo2DecimalNumber(poi.getDistance() / 1000, 2));
                                    txtPoi.append(" ");
                                    txtPoi.append(getString(R.string.km));
                                }
                            }
                            // The POI bracket is added only when the POI has a name; a distance
                            // with no name is dropped.
                            if(txtPoi.length() > 0) {
                                txt.append(" ( ");
                                txt.append(txtPoi);
                                txt.append(" ) ");
                            }
                        }

                        if(BeanUtils.isNotNull(currentAddress)) {
                            // If neither the address nor the POI produced text, a not-found
                            // message is shown. Request errors and failures show a different
                            // message.
                            if(txt.length() > 0) {
                                currentAddress.setText(txt.toString());
                            } else {
                                currentAddress.setText(getString(R.string.error_address_not_found));
                            }
                        }
                    }
                }

                @Override
                public void OnError(String message) {
                    if(BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    if(BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }
            });
        }
    }

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Rebuilds the dialog if it was not created in `setupToolbar`, then shows it.
            if(filterPacJobDialog == null) {
                filterPacJobDialog = new FilterPacJobDialog(PacJobActivity.this, filterPacJobCallback);
            }
            filterPacJobDialog.show();
        }
    };

    private OnOneClickListener onScanClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Request code 96 routes the scanner's result to the barcode lookup in
            // `onActivityResult`; no extras are passed.
            AppUtils.startNewActivityWithResult(PacJobActivity.this, ScannerActivity.class, null, 96);
        }
    };

    private FilterPacJobDialog.FilterPacJobCallback filterPacJobCallback = new FilterPacJobDialog.FilterPacJobCallback() {
        @Override
        public void onConfirm() {
            // Reload the pac job list.
            PacJobListFragment pacJobListFragment = (PacJobListFragment) viewPagerFragmentAdapter.getItem(0);
            if(pacJobListFragment != null) {
                pacJobListFragment.loadAllNewPacJob();
            }
        }
    };

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Selecting a tab tints its icon primaryLight.
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // This removes the filter entirely rather than restoring the `dark_gray_icon` tint set
            // at setup, so an unselected icon then shows the drawable's own colours.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only reselecting tab 0 does anything: it scrolls the job list to the top.
            if(tab.isSelected()) {
                int pos = tab.getPosition();

                switch(pos) {
                    case 0:
                        PacJobListFragment f = ((PacJobListFragment)viewPagerFragmentAdapter.getItem(pos));
                        f.scrollToTop();
                        break;
                    default:

                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 96:
                if(resultCode == RESULT_OK) {
                    // The scan counts only when the `SCAN_SUCCESS` flag is true and the barcode is
                    // non-empty; otherwise a cannot-read alert is shown.
                    boolean isScanSuccess = data.getBooleanExtra("SCAN_SUCCESS", false);
                    final String barcode = data.getStringExtra("BARCODE");
                    if(isScanSuccess && !TextUtils.isEmpty(barcode)) {
                        // Every callback below dismisses this progress dialog first.
                        DialogUtils.showProgressDialog(PacJobActivity.this, null, getString(R.string.finding_data), false);

                        Call<ListResponse> req = ApiRequester.getService().findPacJobByVendorInv(barcode);
                        ApiRequester.RequestList(req, PacJob.class, new ResponseAsyncListener<List<PacJob>>() {
                            @Override
                            public void OnSuccess(final List<PacJob> pacJobList) {
                                DialogUtils.dismissProgressDialog();
                                // With more than one match the user picks a job in
                                // `PacJobSelectDialog`, and a non-null pick opens the result
                                // dialog. Exactly one match opens it directly. A null or empty
                                // list shows "pac job not found".
                                if(BeanUtils.isNotEmpty(pacJobList) && pacJobList.size() > 0) {
                                    if(pacJobList.size() > 1) {
                                        PacJobSelectDialog pacJobSelectDialog = new PacJobSelectDialog(PacJobActivity.this,
                                                pacJobList,
                                                new PacJobSelectDialog.Listener() {
                                                    @Override
                                                    public void onPacJobSelected(PacJob pacJob) {
                                                        if (pacJob != null) {
                                                            ScanFindProductResultDialog dialog = new ScanFindProductResultDialog(PacJobActivity.this, pacJob, barcode);
                                                            dialog.show();
                                                        }
                                                    }
                                                });
                                        pacJobSelectDialog.show();
                                    } else {
                                        ScanFindProductResultDialog dialog = new ScanFindProductResultDialog(PacJobActivity.this, pacJobList.get(0), barcode);
                                        dialog.show();
                                    }
                                } else {
                                    DialogUtils.showAlertDialog(PacJobActivity.this,
                                            null,
                                            getString(R.string.error_pacjob_not_found));
                                }
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();

                                // The two known error codes are matched case-insensitively and
                                // mapped to localized alerts. Any other message is shown as it is,
                                // under the error title.
                                if("ERROR_PACJOB_NOT_FOUND".equalsIgnoreCase(message)) {
                                    DialogUtils.showAlertDialog(PacJobActivity.this,
                                            null,
                                            getString(R.string.error_pacjob_not_found));
                                } else if("ERROR_PRODUCT_NOT_FOUND".equalsIgnoreCase(message)) {
                                    DialogUtils.showAlertDialog(PacJobActivity.this,
                                            null,
                                            getString(R.string.error_product_not_found));
                                } else {
                                    DialogUtils.showAlertDialog(PacJobActivity.this,
                                            getString(R.string.title_error),
                                            message);
                                }
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(PacJobActivity.this,
                                        getString(R.string.title_error),
                                        message);
                            }
                        });

                    } else {
                        DialogUtils.showAlertDialog(this, null, getString(R.string.error_cannot_read_barcode));
                    }
                }
                break;
            case 97:
            case 98:
                // Both flags default to false when no data is returned. If both are set, the check
                // list wins. The forwarded screens are started with codes 95 and 94, so their
                // results come back to the case below.
                boolean isForwardToProductCheckList = false;
                boolean isForwardToProductRemoteScan = false;
                if(data != null) {
                    isForwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                    isForwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                }

                if(isForwardToProductCheckList) {
                    Bundle bundle = new Bundle();
                    // The PACJOB parcelable is passed through unwrapped, and the sort order
                    // defaults to 0 when absent.
                    bundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(PacJobActivity.this,
                            PacJobProductCheckListActivity.class,
                            bundle,
                            95);
                } else if(isForwardToProductRemoteScan) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(PacJobActivity.this,
                            PacJobProductRemoteScanActivity.class,
                            bundle,
                            94);
                } else {
                    // With no forwarding, an OK result carries the edited job, which is unwrapped
                    // from its Parceler wrapper and replaced in the list.
                    if(resultCode == RESULT_OK) {
                        PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                        // Update the item in the list.
                        PacJobListFragment pacJobListFragment = ((PacJobListFragment) viewPagerFragmentAdapter.getItem(0));
                        if(BeanUtils.isNotNull(pacJobListFragment)) {
                            pacJobListFragment.updatePacJob(pacJob);
                        }
                    }
                }
                break;
            case 95:
            case 94:
                // Results from the check-list and remote-scan screens update the list the same way
                // as the no-forward branch of 97/98.
                if(resultCode == RESULT_OK) {
                    PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    // Update the item in the list.
                    PacJobListFragment pacJobListFragment = ((PacJobListFragment) viewPagerFragmentAdapter.getItem(0));
                    if(BeanUtils.isNotNull(pacJobListFragment)) {
                        pacJobListFragment.updatePacJob(pacJob);
                    }
                }
                break;
            case 153:
                if(resultCode == RESULT_OK) {
                    // Code 153 hands the returned extras to the list fragment, which processes the
                    // signature data.
                    PacJobListFragment fragment = ((PacJobListFragment)viewPagerFragmentAdapter.getItem(0));
                    if(BeanUtils.isNotNull(fragment)) {
                        fragment.processSignatureDataFromActivityResult(PacJobActivity.this, data.getExtras());
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On tab 1 or 2, back switches to tab 0 and then falls through, recording the press and
        // showing the prompt. On tab 0, a press within 2000 ms of the previous one closes the
        // screen. For example: press at 0 ms shows the prompt, press at 1500 ms closes, but a
        // press at 2500 ms shows the prompt again and restarts the window.
        if(viewPageMain != null && viewPageMain.getCurrentItem() != 0) {
            viewPageMain.setCurrentItem(0);
        } else {
            if(lastBackPressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
        }

        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(PacJobActivity.this,
                getString(R.string.alert_press_back_again_to_close),
                Snackbar.LENGTH_SHORT);
    }

}
