package dev.ttx.common.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that need no location tracking (login, details and check lists).
 */
public class InitialActivity extends AppCompatActivity {
}
