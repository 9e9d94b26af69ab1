package dev.ttx.plugin.gpstracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import dev.ttx.common.AppConstant;
import dev.ttx.common.util.SharedPreferenceUtils;

/**
 * Follows the device position through the GPS and network providers. Every accepted fix is kept as
 * the current location and saved in preferences dev.ttx.LAST_LOCATION ("lat,lng") and
 * dev.ttx.LAST_LOCATION_TIME (millis of the fix). Without location permission nothing is tracked;
 * an activity, when given, is used to ask for it once.
 */
public class LocationTracker {

    public interface Listener {
        /**
         * The first fix after the listener was set has arrived.
         */
        void onRequestGPSSuccess();

        void onLocationChanged(double lat, double lng);
    }

    public static final int REQUEST_CODE_PERMISSION_LOCATION = 56;

    private static final long MIN_UPDATE_TIME = 10 * 1000;
    private static final float MIN_UPDATE_DISTANCE = 10;
    /**
     * A fix this much newer than the current one replaces it even when less accurate.
     */
    private static final long SIGNIFICANTLY_NEWER = 2 * 60 * 1000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private Context context;
    private Listener listener;
    private LocationManager locationManager;
    private Location currentLocation;
    private boolean updatesStarted;
    private boolean permissionRequested;
    private boolean firstFixReported;

    /**
     * LocationManager calls back on the main looper. All four methods are implemented, since
     * before Android 10 they are abstract in the framework.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * context may be an activity or a service.
     */
    public LocationTracker(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (context instanceof Activity) {
            setActivity((Activity) context);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * The screen now in front; it asks for location permission if that is still missing.
     */
    public void setActivity(Activity activity) {
        if (!hasLocationPermission() && !permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSION_LOCATION);
        }
        startLocationUpdates();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        this.firstFixReported = false;
    }

    /**
     * The current fix as "lat,lng", or null when there is none yet. Starts tracking if location
     * permission was granted since the tracker was made.
     */
    public String getLocation() {
        startLocationUpdates();
        Location location = currentLocation;
        return location == null ? null : location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Metres between two "lat,lng" points, or -1 when either is missing or malformed.
     */
    public static float calculateDistance(String fromLatLng, String toLatLng) {
        double[] from = parseLatLng(fromLatLng);
        double[] to = parseLatLng(toLatLng);
        if (from == null || to == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(from[0], from[1], to[0], to[1], results);
        return results[0];
    }

    private static double[] parseLatLng(String latLng) {
        if (TextUtils.isEmpty(latLng)) {
            return null;
        }
        String[] parts = latLng.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers for updates from each provider the device has (a disabled one starts reporting
     * when it is switched on) and takes their last known fixes. Does nothing once started or
     * without permission.
     */
    private synchronized void startLocationUpdates() {
        if (updatesStarted || locationManager == null || !hasLocationPermission()) {
            return;
        }
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, locationListener, Looper.getMainLooper());
                    updatesStarted = true;
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null) {
                        onNewLocation(lastKnownLocation);
                    }
                }
            }
        } catch (SecurityException e) {
            // Permission was withdrawn in between; the next call tries again.
            locationManager.removeUpdates(locationListener);
            updatesStarted = false;
        }
    }

    private void onNewLocation(Location location) {
        if (!isBetterLocation(location)) {
            return;
        }
        currentLocation = location;

        long fixTime = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
        preferences.setStringPreferences(AppConstant.PREF_KEY_LAST_LOCATION, location.getLatitude() + "," + location.getLongitude());
        preferences.setLongPreferences(AppConstant.PREF_KEY_LAST_LOCATION_TIME, fixTime);

        Listener currentListener = listener;
        if (currentListener != null) {
            if (!firstFixReported) {
                firstFixReported = true;
                currentListener.onRequestGPSSuccess();
            }
            currentListener.onLocationChanged(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * A fix replaces the current one when it is significantly newer, or not significantly older
     * and at least as accurate.
     */
    private boolean isBetterLocation(Location location) {
        Location current = currentLocation;
        if (current == null) {
            return true;
        }
        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER) {
            return true;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER) {
            return false;
        }
        return !location.hasAccuracy() || !current.hasAccuracy() || location.getAccuracy() <= current.getAccuracy();
    }
}
