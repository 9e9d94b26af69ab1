/*
 * Shows line-haul jobs on two pages, a list page and a menu page, joined to a tab bar. The toolbar
 * has a button to filter the list and, for users allowed to, a button to create a new line haul.
 * onCreate builds the toolbar, then the pager; the pager's first page is the LineHaulListFragment
 * that the later callbacks reach through the adapter's item 0. Screens started from here report
 * back through onActivityResult, where the request code decides whether to reload the list, update
 * one line haul, hand on signature data or open another product screen. Back presses first return
 * to the list page, then need a second press within two seconds to close.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterLineHaulDialog;
import dev.ttx.fragment.LineHaulListFragment;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class LineHaulActivity extends BaseActivity {
    /**
     * Filled once in setupTabAndViewPageMain in tab order, index 0 the list and index 1 the menu;
     * the tab icon setup and every item-0 cast rely on that order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    TabLayout tabLineHaul;
    ViewPager viewPageLineHaul;
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    ImageButton btnToolbarCreate;
    ImageButton btnToolbarFilter;

    FilterLineHaulDialog filterLineHaulDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul);
        initInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        // The header text and the filter button are each null-checked, so a layout without them
        // only skips that setup; the create button is used without a check.
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_line_haul_list));
        }


        btnToolbarFilter = (ImageButton) findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = (ImageButton) findViewById(R.id.btnToolbarCreate);

        if (btnToolbarFilter != null){
            btnToolbarFilter.setOnClickListener(onFilterClick);
            // The dialog is built here whenever the filter button exists, and onFilterClick also
            // creates it if it is still null; its listener reloads the list on confirm.
            filterLineHaulDialog = new FilterLineHaulDialog(this, filterLineHaulListener);
        }

        //if is HUB USER and NOT DC USER
        if (UserManager.getInstance().isHubUser() && !UserManager.getInstance().isDcUser()) {
            // Hidden only for a hub user who is not also a DC user; any other user sees the button
            // and can open the create screen.
            btnToolbarCreate.setVisibility(View.GONE);
        } else {
            btnToolbarCreate.setVisibility(View.VISIBLE);
            btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 93 ties this launch to the case in onActivityResult that
                    // reloads the whole list on RESULT_OK.
                    AppUtils.startNewActivityWithResult(LineHaulActivity.this, LineHaulCreateActivity.class, null, 93);
                }
            });
        }


    }


    private void setupTabAndViewPageMain() {
        try {
            Bundle menuBundle = new Bundle();
            menuBundle.putInt("MENU_MODE", 3);

            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(menuBundle);

            mFragmentList.add(new LineHaulListFragment());
            mFragmentList.add(menuFragment);

            tabLineHaul = (TabLayout) findViewById(R.id.tabLineHaul);
            viewPageLineHaul = (ViewPager) findViewById(R.id.viewpagerLineHaul);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPageLineHaul.setAdapter(viewPagerFragmentAdapter);

            tabLineHaul.setupWithViewPager(viewPageLineHaul);
            tabLineHaul.setOnTabSelectedListener(onTabSelectedListener);

            // Tab 0 starts with the same tint that onTabSelected applies, since it is the first
            // page shown; tab 1 starts grey, and onTabUnselected later replaces that by clearing
            // the filter.
            tabLineHaul.getTabAt(0).setIcon(R.drawable.ic_action_assignment_dark_gray);
            tabLineHaul.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

            tabLineHaul.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabLineHaul.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs this is 1, so the pager keeps both pages alive instead of recreating
            // the one off screen.
            viewPageLineHaul.setOffscreenPageLimit(tabLineHaul.getTabCount() - 1);
            // Posted so the indicator is placed after the tab bar has been laid out.
            tabLineHaul.post(new Runnable() {
                @Override
                public void run() {
                    tabLineHaul.setScrollPosition(0, 0, true);
                }
            });

        } catch (Exception e) {
            // Any failure in the setup, such as a missing view or tab, is shown as an error dialog
            // with the exception's message instead of ending the activity.
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon()
                    .setColorFilter(new PorterDuffColorFilter(getResources()
                            .getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // With no filter the icon is drawn in its drawable's own colour.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the list tab while it is already selected scrolls the list to its top;
            // reselecting any other tab does nothing.
            if (tab.isSelected()) {
                int pos = tab.getPosition();
                switch (pos) {
                    case 0:

                        LineHaulListFragment f = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(pos);
                        f.scrollToTop();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 93:
                if (resultCode == Activity.RESULT_OK) {

                    if (viewPagerFragmentAdapter != null &&
                            viewPagerFragmentAdapter.getItem(0) instanceof LineHaulListFragment) {

                        LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(0);
                        lineHaulListFragment.loadAllNewLineHaulList();
                    }
                }
                break;
            // Results from the remote scanner (94) and product check list (95) screens, which the
            // 97/98 branch starts; the LINE_HAUL extra is unwrapped with Parceler and the matching
            // item in the list is updated.
            case 94: case 95:
                if (resultCode == Activity.RESULT_OK) {
                    //update line-haul item
                    PacJobLineHaul pacJobLineHaul = Parcels.unwrap(data.getParcelableExtra("LINE_HAUL"));
                    if (viewPagerFragmentAdapter != null &&
                            viewPagerFragmentAdapter.getItem(0) instanceof LineHaulListFragment) {

                        LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(0);
                        lineHaulListFragment.updateLineHaul(pacJobLineHaul);
                    }
                }
                break;
            case 97: case 98:
                // The returning screen can ask for a further product screen through two boolean
                // extras; with no data both stay false. The forward happens whatever the result
                // code is.
                boolean isForwardToProductCheckList = false;
                boolean isForwardToProductRemoteScan = false;

                if (data != null) {
                    isForwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                    isForwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                }

                // The check list wins when both flags are set. The LINE_HAUL parcel and the sort
                // order (default 0) are passed on unchanged, and the new screen's result comes
                // back here under 95 or 94.
                if (isForwardToProductCheckList) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LINE_HAUL", data.getParcelableExtra("LINE_HAUL"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY",data.getIntExtra("PRODUCT_TABLE_SORT_BY",0));

                    AppUtils.startNewActivityWithResult(LineHaulActivity.this, LineHaulProductCheckListActivity.class, bundle, 95);
                } else if (isForwardToProductRemoteScan) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LINE_HAUL", data.getParcelableExtra("LINE_HAUL"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY",data.getIntExtra("PRODUCT_TABLE_SORT_BY",0));

                    AppUtils.startNewActivityWithResult(LineHaulActivity.this, LineHaulProductRemoteScannerActivity.class, bundle, 94);
                } else {
                    //from scan or check list product back
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        //update line-haul item
                        PacJobLineHaul pacJobLineHaul = Parcels.unwrap(data.getParcelableExtra("LINE_HAUL"));
                        // Without a forward, the item is updated only for RESULT_OK with data
                        // present.
                        if (viewPagerFragmentAdapter != null &&
                                viewPagerFragmentAdapter.getItem(0) instanceof LineHaulListFragment) {

                            LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(0);
                            lineHaulListFragment.updateLineHaul(pacJobLineHaul);
                        }
                    }
                }
                break;
            case 153:
                if (resultCode == Activity.RESULT_OK) {
                    if (viewPagerFragmentAdapter != null &&
                            viewPagerFragmentAdapter.getItem(0) instanceof LineHaulListFragment) {

                        LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(0);
                        // For a signature result the whole extras bundle goes to the list
                        // fragment, which handles it with this activity as context.
                        lineHaulListFragment.processSignatureDataFromActivityResult(LineHaulActivity.this, data.getExtras());
                    }
                }
            default:
        }
    }

    private FilterLineHaulDialog.Listener filterLineHaulListener = new FilterLineHaulDialog.Listener() {
        @Override
        public void onConfirm() {
            // Confirming the filter makes the list page load its list afresh.
            LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.getItem(0);
            if (lineHaulListFragment != null) {
                lineHaulListFragment.loadAllNewLineHaulList();
            }
        }
    };

    private OnOneClickListener onFilterClick = new OnOneClickListener(){
        @Override
        public void onOneClick(View v) {
            if(filterLineHaulDialog == null) {
                filterLineHaulDialog = new FilterLineHaulDialog(LineHaulActivity.this, filterLineHaulListener);
            }
            filterLineHaulDialog.show();
        }
    };
      

    /**
     * Static, so the time of the last back press is shared by every instance of this activity for
     * the life of the process.
     */
    private static long lastBackPressed;

    @Override
    public void onBackPressed() {
        // From the menu page a back press returns to the list page and, because it falls through,
        // also starts the two-second window and shows the hint.
        if (viewPageLineHaul != null && viewPageLineHaul.getCurrentItem() != 0) {
            viewPageLineHaul.setCurrentItem(0);
        }else if (lastBackPressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close) , Snackbar.LENGTH_SHORT);
    }



}
