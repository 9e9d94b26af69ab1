// Stand-in for Firebase Instance ID (the served versions lack this API): a push token made and kept on this device.
package com.google.firebase.iid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Push messaging is a host service. This stand-in hands out a token made on this device from a
 * random UUID and keeps it in its own preferences, so the same token comes back until
 * {@link #deleteToken(String, String)} or {@link #deleteInstanceId()} removes it.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The instance of the running application. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /** The application of this process, as the platform's activity thread knows it. */
    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application == null) {
                throw new IllegalStateException("No application is running in this process");
            }
            return (Application) application;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the running application", e);
        }
    }

    /** The token of this device, made on first use. */
    public synchronized String getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** Removes the token; the next {@link #getToken()} makes a new one. */
    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        if (!preferences.edit().remove(KEY_TOKEN).commit()) {
            throw new IOException("Cannot delete the token");
        }
    }

    /** Removes everything this instance keeps, the token included. */
    public synchronized void deleteInstanceId() throws IOException {
        if (!preferences.edit().clear().commit()) {
            throw new IOException("Cannot delete the instance ID");
        }
    }
}
