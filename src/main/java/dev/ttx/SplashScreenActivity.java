/*
 * Chooses the first screen. If a token is stored under "dev.ttx.AUTHEN_TOKEN", it opens
 * PrepareOverviewActivity after 300 ms. Otherwise it runs DeleteFireBaseInstanceAsyncTask in the
 * background, then after 1000 ms sets the launcher badge count to 0 and opens LoginActivity, in
 * both cases clearing the activities behind. Each onResume creates the app directory once storage
 * permission is granted.
 */
package dev.ttx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.common.Contextor;
import dev.ttx.common.Controller;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.PermissionManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashScreenActivity extends AppCompatActivity {

    private PermissionManager permissionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        permissionManager = new PermissionManager(this);

    }

    @Override
    protected void onResume() {

        // Checked on every resume, so the directory is created on the first resume after storage
        // permission is granted.
        if(permissionManager.isStoragePermissionGranted()) {
            Controller.initialAppDirectory();
        }
        super.onResume();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Handler handler = new Handler();
        // Only whether a token is stored decides the route; its value is not checked here.
        if(BeanUtils.isNotEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"))){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, PrepareOverviewActivity.class, null);
                }
            }, 300);
        }else{

            DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sets the launcher badge to 0 before moving to the login screen.
                    ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);

                    AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, LoginActivity.class, null);

                }
            }, 1000);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the PermissionManager; the framework handler runs only when no manager has
        // been created yet.
        if(permissionManager != null){
            permissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
