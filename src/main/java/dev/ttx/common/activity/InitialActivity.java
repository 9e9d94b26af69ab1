package dev.ttx.common.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that start no location tracking (login, details and check lists); the PAC
 * job detail starts the tracker itself.
 */
public class InitialActivity extends AppCompatActivity {
}
