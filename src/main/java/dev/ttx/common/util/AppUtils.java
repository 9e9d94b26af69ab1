package dev.ttx.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import dev.ttx.SplashScreenActivity;
import dev.ttx.common.AppConstant;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: starting and finishing screens, locale, device and connectivity state, toasts
 * and keyboard.
 */
public final class AppUtils {

    private static final String TAG = "dev.ttx";

    /**
     * The marker size as AppConstant declares it, in dp; read before calculateScreenDimension
     * changes it, so repeated calls give the same result.
     */
    private static final int MAP_MARKER_SIZE_DP = AppConstant.MAP_DEFAULT_MARKER_SIZE;

    private AppUtils() {
    }

    /**
     * Sizes screen-dependent values at start-up: the map marker size (AppConstant, given in dp)
     * becomes pixels for this screen's density.
     */
    public static void calculateScreenDimension(Context context) {
        AppConstant.MAP_DEFAULT_MARKER_SIZE = convertSizeToDP(context, MAP_MARKER_SIZE_DP);
    }

    /**
     * Despite the name, converts a size in dp to pixels.
     */
    public static int convertSizeToDP(Context context, int sizeInDp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, context.getResources().getDisplayMetrics()));
    }

    // Screens

    public static void startNewActivity(Activity activity, Class<?> activityClass, Bundle extras) {
        activity.startActivity(newIntent(activity, activityClass, extras));
    }

    /**
     * Starts the screen as the only one in a new task; every other screen of the app is closed.
     */
    public static void startNewActivityWithClearActivity(Activity activity, Class<?> activityClass, Bundle extras) {
        Intent intent = newIntent(activity, activityClass, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void startNewActivityWithFinish(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        activity.finish();
    }

    public static void startNewActivityWithResult(Activity activity, Class<?> activityClass, Bundle extras, int requestCode) {
        activity.startActivityForResult(newIntent(activity, activityClass, extras), requestCode);
    }

    public static void finishActivityWithResult(Activity activity, Intent data, int resultCode) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Starts over at the splash screen with a cleared task, as after a login.
     */
    public static void restartApp(Activity activity) {
        startNewActivityWithClearActivity(activity, SplashScreenActivity.class, null);
        activity.finish();
    }

    private static Intent newIntent(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void stopService(Context context, Class<?> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }

    // Locale

    /**
     * The language chosen on the login screen (preference dev.ttx.LOCALE), the device's language
     * until one is chosen.
     */
    public static String getLocaleCode(Context context) {
        String code = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_LOCALE);
        return TextUtils.isEmpty(code) ? context.getResources().getConfiguration().locale.getLanguage() : code;
    }

    /**
     * Locale.ENGLISH itself for "en", so callers may compare with ==.
     */
    public static Locale getLocale(Context context) {
        return toLocale(getLocaleCode(context));
    }

    /**
     * Stores the language and applies it to the activity's and the application's resources.
     */
    public static void switchLocale(Activity activity, String localeCode) {
        SharedPreferenceUtils.getInstance().setStringPreferences(AppConstant.PREF_KEY_LOCALE, localeCode);
        Locale locale = toLocale(localeCode);
        Locale.setDefault(locale);
        applyLocale(activity.getResources(), locale);
        applyLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static Locale toLocale(String localeCode) {
        if (AppConstant.LOCALE_EN.equalsIgnoreCase(localeCode)) {
            return Locale.ENGLISH;
        }
        // "th_TH" style codes carry a country after the underscore.
        String[] parts = localeCode.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(localeCode);
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // Device and app state

    public static String getApplicationVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True while one of the app's screens is in the foreground.
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the preferences file named prefName (the session and user data, so the user is logged
     * out) except the chosen language, and deletes the app's cache folder.
     */
    public static void clearAppCache(Context context, String prefName) {
        String localeCode = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_LOCALE);
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
                .clear()
                .putString(AppConstant.PREF_KEY_LOCALE, localeCode)
                .commit();
        deleteRecursively(context.getCacheDir());
    }

    private static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The file path behind a gallery content URI, or null when the provider gives none.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            }
        }
        return null;
    }

    // Views and messages

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void clearAllFocus(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void logI(String message) {
        Log.i(TAG, message);
    }
}
