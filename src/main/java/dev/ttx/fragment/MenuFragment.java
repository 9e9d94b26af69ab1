/*
 * Builds the navigation menu screen. It shows the signed-in user's name, a role-specific detail
 * line and icon, and the app version, then fills a ListView with entries chosen by the user's
 * role, each entry carrying its own MenuSelectedCallback. onViewCreated gets the UserManager
 * first, then initInstance binds the views and setupMenu builds the list, and one shared
 * item-click listener forwards each tap to the tapped entry's callback. Logout asks for
 * confirmation and needs a connection; it calls the API to delete the device's Firebase token, and
 * only when that succeeds does it wipe local user data, stop the location service and restart at
 * the login screen.
 */
package dev.ttx.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.ttx.FindRestPoiActivity;
import dev.ttx.LineHaulActivity;
import dev.ttx.LoginActivity;
import dev.ttx.PacJobActivity;
import dev.ttx.R;
import dev.ttx.RefuelActivity;
import dev.ttx.adapter.MenuAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.callback.MenuSelectedCallback;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.service.app.PacJobSendLocationService;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;

public class MenuFragment extends Fragment {

    private ImageView userIcon;
    private TextView userName;
    private LinearLayout layoutSubUserData;
    private TextView subUserData;
    private TextView titleSubUserData;
    private TextView txtAppVersion;
    private ListView menuListView;

    /**
     * Kept as a field and handed to MenuAdapter, so setupMenu clears it before refilling to avoid
     * duplicate entries when the view is rebuilt.
     */
    private List<Menu> menuList = new ArrayList<>();

    private MenuAdapter menuAdapter;
    private UserManager userManager;
    private int menuMode;

    /**
     * Shared by every row: the tap is turned into the row's Menu, and a row whose Menu or callback
     * is null does nothing.
     */
    private AdapterView.OnItemClickListener onMenuSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Menu menu = menuAdapter.getItem(position);
            if(BeanUtils.isNotNull(menu) && BeanUtils.isNotNull(menu.getMenuSelectedCallback())){
                menu.getMenuSelectedCallback().onSelected();
            }
        }
    };

    /**
     * Two-step logout: a confirm dialog, then a server call. Local cleanup runs only inside
     * OnSuccess, so a rejected or failed request leaves the user signed in with all data intact.
     */
    private MenuSelectedCallback onLogOut = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_logout), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // A connection is checked up front because the server must remove the token
                    // before anything local is wiped; offline users only see an alert.
                    if(AppUtils.isInternetAvailable(getActivity())){
                        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.logging_out), false);
                        // The token is deleted on the server by device id, not by user, so this
                        // device stops being the target for that registration.
                        Call<ObjectResponse> call = ApiRequester.getService().deleteFireBaseToken(AppUtils.getDeviceId(getActivity()));
                        ApiRequester.Request(call, ObjectResponse.class, new ResponseAsyncListener() {
                            @Override
                            public void OnSuccess(Object response) {
                                //delete firebase instance token
                                DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
                                // Run on the thread pool instead of the default serial executor,
                                // so the instance deletion is not queued behind other AsyncTasks.
                                deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                //delete user database
                                deleteUserDatabase();
                                //stop all app services
                                stopServices();
                                //clear app cache
                                AppUtils.clearAppCache(getActivity(), "dev.ttx");
                                // Resets the launcher icon badge to zero so no unread count from
                                // the old session stays visible after logout.
                                ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);
                                //dismiss progress dialog
                                DialogUtils.dismissProgressDialog();
                                //start login
                                AppUtils.startNewActivityWithClearActivity(getActivity(), LoginActivity.class,null);
                            }

                            @Override
                            public void OnError(String message) {
                                // Server-side rejection: the progress dialog is closed and the
                                // server's message is both logged and shown, and nothing local is
                                // touched.
                                DialogUtils.dismissProgressDialog();
                                Log.e(getClass().getSimpleName(), message);
                                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                // Transport failure takes the same path as OnError, so the user
                                // can simply retry logout.
                                DialogUtils.dismissProgressDialog();
                                Log.e(getClass().getSimpleName(), message);
                                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                            }
                        });
                    }else{
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_enable_internet_connection_before_logout));
                    }
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // Cancel only closes the confirm dialog; no request is made.
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        }
    };

    private MenuSelectedCallback onSelectPacJobList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // Opens the pac job list with a cleared back stack, records mode 2 in preferences and
            // finishes the host activity, so back does not return to the old screen.
            AppUtils.startNewActivityWithClearActivity(getActivity(), PacJobActivity.class,null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", 2);
            getActivity().finish();
        }
    };

    private MenuSelectedCallback onSelectRestPoi = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // Unlike the list screens, this opens on top of the current stack and keeps the host
            // activity, so back returns here.
            AppUtils.startNewActivity(getActivity(), FindRestPoiActivity.class,null);
        }
    };

    private MenuSelectedCallback onSelectLineHaulList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // Same pattern as the pac job list but records mode 3.
            AppUtils.startNewActivityWithClearActivity(getActivity(), LineHaulActivity.class,null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", 3);
            getActivity().finish();
        }
    };

    private MenuSelectedCallback onSelectRefuelList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // Refuel history also opens on top of the stack without changing the stored mode.
            AppUtils.startNewActivity(getActivity(), RefuelActivity.class,null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment may be created without an argument bundle, so it is read only when one
        // exists.
        if(getArguments() != null){
            menuMode = getArguments().getInt("MENU_MODE", 0);
        }
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userManager must be set before initInstance and setupMenu, because both read the user's
        // role and details from it.
        userManager = UserManager.getInstance();
        initInstance(view);
        setupMenu();
    }

    /*
    init instance
     */
    private void initInstance(View view){
        userIcon = (ImageView) view.findViewById(R.id.userIcon);
        userName = (TextView) view.findViewById(R.id.userName);
        layoutSubUserData = (LinearLayout) view.findViewById(R.id.layoutSubUserData);
        subUserData = (TextView) view.findViewById(R.id.subUserData);
        titleSubUserData = (TextView) view.findViewById(R.id.titleSubUserData);
        txtAppVersion = (TextView) view.findViewById(R.id.txtAppVersion);
        menuListView = (ListView) view.findViewById(R.id.menuList);

        // The name view is left as laid out when the user name is empty.
        if(BeanUtils.isNotEmpty(userManager.getUserName())){
            userName.setText(userManager.getUserName());
        }

        // Pac job users are split into driver, shipping and hub roles, checked in that order, so
        // the first matching role decides the detail line and icon.
        if(userManager.isPacJobUser()){
            if(userManager.isDriver()){
                //driver
                layoutSubUserData.setVisibility(View.VISIBLE);
                titleSubUserData.setText(getString(R.string.car_license));
                subUserData.setText(userManager.getObjectLicense());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
            }else if(userManager.isShipping()){
                //shipping
                titleSubUserData.setText(getString(R.string.address));
                subUserData.setText(userManager.getZoneName());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_home_dark_gray));
            }else if(userManager.isHubUser()){
                //hub
                titleSubUserData.setText(getString(R.string.title_hub));
                // Each part is added only when present. Code "H1" and name "Central" give "(H1)
                // Central"; with no code it becomes " Central" with a leading space; with no name
                // it becomes "(H1) ".
                String hub = (!TextUtils.isEmpty(userManager.getHubCode())?"("+userManager.getHubCode()+")":"")+" "+(!TextUtils.isEmpty(userManager.getHubName())?userManager.getHubName():"");
                subUserData.setText(hub);
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_dark_gray));
            }
        }else{
            if(userManager.isVendor()){
                titleSubUserData.setText(getString(R.string.car_license));
                subUserData.setText(userManager.getObjectLicense());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
            }else if(userManager.isVendorSuplier()){
                //vendor supplier
                layoutSubUserData.setVisibility(View.INVISIBLE);
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_building_dark_gray));
            }else{
                layoutSubUserData.setVisibility(View.INVISIBLE);
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_dark_gray));
            }
        }

        //app version
        if(getActivity() != null){
            String txtVersion = "V. "+AppUtils.getApplicationVersionNumber(getActivity());
            txtAppVersion.setText(txtVersion);
        }
    }

    /*
    setup app menu
     */
    private void setupMenu(){
        // Entries are added in display order. A driver who is neither hub nor provider gets pac
        // jobs, refuel history, rest POI and logout. A hub user gets pac jobs, line haul, rest POI
        // and logout. A shipping or vendor user skips the pac job group entirely.
        menuList.clear();
        //pac job list
        if(!userManager.isShipping() && !userManager.isVendor()){
            menuList.add(new Menu(getString(R.string.title_pac_job_list), getResources().getDrawable(R.drawable.ic_action_document_dark_gray), onSelectPacJobList));
            // Hub users and providers get line haul instead of refuel history, and refuel history
            // is shown only when the user is also a driver.
            if(!userManager.isHubUser() && !userManager.isProvider()){
                //refuel history
                if(userManager.isDriver()){
                    menuList.add(new Menu(getString(R.string.title_refuel_history_list), getResources().getDrawable(R.drawable.ic_action_gas_station_dark_gray), onSelectRefuelList));
                }
            }else{
                //line haul
                menuList.add(new Menu(getString(R.string.title_line_haul_list), getResources().getDrawable(R.drawable.ic_action_truck_dark_gray), onSelectLineHaulList));
            }
        }
        //find rest poi
        if(!userManager.isVendorSuplier()){
            // Vendor suppliers are the only role that never sees the rest POI entry.
            menuList.add(new Menu(getString(R.string.title_rest_poi), getResources().getDrawable(R.drawable.ic_action_marker_parking_dark_gray), onSelectRestPoi));
        }
        //logout
        menuList.add(new Menu(getString(R.string.logout), getResources().getDrawable(R.drawable.ic_action_exit_dark_gray), onLogOut));

        // A new adapter is created each time over the same list, and the click listener looks up
        // rows through it.
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(onMenuSelect);
    }

    //delete user database
    private void deleteUserDatabase(){
        // Any failure is only printed, so logout still goes on to stop services and open the login
        // screen.
        try {
            // The database is keyed by getUser, not by getUserName, which is the value shown in
            // the header.
            String username = UserManager.getInstance().getUser();
            DbQueriesManager.getInstance().deleteUserDatabase(username);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //stop service
    private void stopServices() {
        //stop send location service
        AppUtils.stopService(getActivity(), PacJobSendLocationService.class);
    }
}
