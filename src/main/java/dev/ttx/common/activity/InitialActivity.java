package dev.ttx.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dev.ttx.common.Controller;

/**
 * Base of the screens that keep no location-sending service running (login, details and check
 * lists). They still bind the app's location tracker, as the job detail reads it for the nearest
 * break point also when it is the first screen (opened from a notification).
 */
public class InitialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller.getInstance().initLocationTracker(this);
    }
}
