package dev.ttx.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dev.ttx.common.Controller;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;
import dev.ttx.service.app.PacJobSendLocationService;

/**
 * Base of the screens that follow the device position: each one binds the app's location tracker
 * to itself, and for a logged-in driver or vendor keeps the location-sending service running.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller.getInstance().initLocationTracker(this);

        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn() && (userManager.isDriver() || userManager.isVendor())) {
            startService(new Intent(this, PacJobSendLocationService.class));
        }
    }

    /**
     * The app's one tracker; null until a BaseActivity screen has been created.
     */
    public static LocationTracker getLocationTracker() {
        return Controller.getInstance().getLocationTracker();
    }
}
