/*
 * Shows the refuel history in a two-page ViewPager with tabs: a RefuelListFragment first and a
 * MenuFragment second. Toolbar buttons filter the list and open the editor to create a refuel.
 * Filter confirmations and editor results come back here and are forwarded to the list fragment at
 * adapter position 0, which is reloaded or updated only when it is attached. Back returns to the
 * first page before closing the screen, and closing needs a second press within two seconds.
 */
package dev.ttx;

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
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterRefuelDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.RefuelListFragment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RefuelActivity extends BaseActivity {

    private TabLayout tabRefuel;
    private ViewPager viewpagerRefuel;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so the time of the last back press is shared by every instance of this activity and
     * kept while the process lives.
     */
    private static long lastBackPressed;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private ImageButton btnToolbarFilter;
    private ImageButton btnToolbarCreate;
    /**
     * setupToolbar builds this when the filter button exists; otherwise onFilterClick builds it on
     * first tap, and later taps reuse the same instance.
     */
    private FilterRefuelDialog filterRefuelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel);
        initInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initInstance(){
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar(){
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if(headerText != null) {
            headerText.setText(getString(R.string.title_refuel_history_list));
        }


        btnToolbarFilter = (ImageButton) findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = (ImageButton) findViewById(R.id.btnToolbarCreate);
        if(btnToolbarFilter != null){
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterRefuelDialog = new FilterRefuelDialog(this, filterRefuelListener);
        }
        btnToolbarCreate.setVisibility(View.VISIBLE);
        btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 89 marks this editor launch; when it returns RESULT_OK,
                // onActivityResult reloads the list.
                AppUtils.startNewActivityWithResult(RefuelActivity.this, RefuelEditorActivity.class, null, 89);
            }
        });
    }

    /**
     * Any exception while building the pages or tabs is shown in an error alert instead of ending
     * the activity.
     */
    private void setupTabAndViewPageMain(){
        try{
            MenuFragment menuFragment = new MenuFragment();
            // The order matters: position 0 must hold the RefuelListFragment, because the tab
            // icons, reselection, filter confirmation and results all look it up at index 0.
            mFragmentList.add(new RefuelListFragment());
            mFragmentList.add(menuFragment);

            tabRefuel = (TabLayout) findViewById(R.id.tabRefuel);
            viewpagerRefuel = (ViewPager) findViewById(R.id.viewpagerRefuel);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(RefuelActivity.this, mFragmentList);
            viewpagerRefuel.setAdapter(viewPagerFragmentAdapter);

            tabRefuel.setupWithViewPager(viewpagerRefuel);
            tabRefuel.setOnTabSelectedListener(onTabSelectedListener);

            tabRefuel.getTabAt(0).setIcon(R.drawable.ic_action_gas_station_theme);
            // The first tab starts tinted as selected and the second starts gray, matching page 0
            // being shown first.
            tabRefuel.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);

            tabRefuel.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabRefuel.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs this is 1, so both pages stay in memory and the list keeps its state
            // while the menu page is shown.
            viewpagerRefuel.setOffscreenPageLimit(tabRefuel.getTabCount() - 1);

            tabRefuel.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after the tab strip is laid out, placing the indicator on
                    // the first tab.
                    tabRefuel.setScrollPosition(0, 0f, true);
                }
            });
        } catch (Exception ex) {
            DialogUtils.showAlertDialog(RefuelActivity.this, getString(R.string.title_error), ex.getMessage());
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab 0 changes state by swapping its drawable between the theme icon and the dark
            // gray icon; the other tab changes only its color filter.
            if (tab.getPosition() == 0) {
                tabRefuel.getTabAt(0).setIcon(R.drawable.ic_action_gas_station_theme);
            } else {
                tab.getIcon().setColorFilter(new PorterDuffColorFilter(RefuelActivity.this.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                tabRefuel.getTabAt(0).setIcon(R.drawable.ic_action_gas_station_dark_gray);
            } else {
                tab.getIcon().setColorFilter(null);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the list tab again scrolls the list to the top; reselecting the other tab
            // does nothing.
            if (tab.isSelected()) {
                int pos = tab.getPosition();

                switch (pos) {
                    case 0: {
                        RefuelListFragment f = (RefuelListFragment) viewPagerFragmentAdapter.getItem(pos);
                        f.scrollToTop();
                        break;
                    }
                }
            }
        }
    };

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(filterRefuelDialog == null){
                filterRefuelDialog = new FilterRefuelDialog(RefuelActivity.this, filterRefuelListener);
            }
            filterRefuelDialog.show();
        }
    };

    private FilterRefuelDialog.Listener filterRefuelListener = new FilterRefuelDialog.Listener() {
        @Override
        public void onConfirm() {
            // Confirming the filter reloads the list from the start; the instanceof check avoids
            // the cast when position 0 holds another kind of fragment.
            if(viewPagerFragmentAdapter.getItem(0) instanceof RefuelListFragment){
                RefuelListFragment refuelListFragment = (RefuelListFragment) viewPagerFragmentAdapter.getItem(0);
                refuelListFragment.loadAllNewList();
            }
        }
    };

    /**
     * On page 1, back moves to page 0 and still records the time and shows the hint. On page 0, a
     * press within 2000 ms of the last one closes the screen. For example, at t=0 on page 1, back
     * goes to page 0 and stores 0; at t=1500, 0+2000 > 1500, so the activity finishes; a press at
     * t=2500 would instead store 2500 and show the hint again.
     */
    @Override
    public void onBackPressed() {
        if (viewpagerRefuel != null && viewpagerRefuel.getCurrentItem() != 0) {
            viewpagerRefuel.setCurrentItem(0);

        } else {
            if (lastBackPressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
        }

        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(RefuelActivity.this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if(resultCode == RESULT_OK){
            switch (requestCode){

                case 89:{
                   Fragment f = viewPagerFragmentAdapter.getItem(0);
                   if(f instanceof RefuelListFragment){
                       RefuelListFragment fr = (RefuelListFragment) f;
                       // isAdded keeps the reload from running while the fragment is not attached
                       // to this activity.
                       if(fr.isAdded()) {
                           fr.loadAllNewList();
                       }
                   }
                    break;
                }

                case 98:{
                    // For code 98, the intent must carry a Parcels-wrapped PacJobRefuel under
                    // REFUEL; it is unwrapped and passed to the list fragment's updateRefuel.
                    if(data != null && data.getParcelableExtra("REFUEL") != null){
                        PacJobRefuel refuel = (PacJobRefuel) Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                        Fragment f = viewPagerFragmentAdapter.getItem(0);
                        if(f instanceof RefuelListFragment){
                            RefuelListFragment fr = (RefuelListFragment) f;
                            if(fr.isAdded()) {
                                fr.updateRefuel(refuel);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
