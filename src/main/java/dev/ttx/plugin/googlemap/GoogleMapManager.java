package dev.ttx.plugin.googlemap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import dev.ttx.R;
import dev.ttx.common.util.AppUtils;

/**
 * Opens the Google Maps app (or, where it is missing, any app that handles the link). Locations
 * are "lat,lng" strings.
 */
public final class GoogleMapManager {

    private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    private GoogleMapManager() {
    }

    /**
     * Shows a route from origin to destination.
     */
    public static void launchGoogleMapAppWithDirection(Activity activity, String originLatLng, String destinationLatLng) {
        launch(activity, Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + Uri.encode(originLatLng)
                + "&destination=" + Uri.encode(destinationLatLng)));
    }

    /**
     * Shows a pin at the location.
     */
    public static void launchGoogleMapAppWithLocation(Activity activity, String latLng) {
        launch(activity, Uri.parse("geo:" + latLng + "?q=" + Uri.encode(latLng)));
    }

    /**
     * Starts turn-by-turn navigation to the destination. The maps app navigates from the device's
     * own position, so currentLatLng is not sent.
     */
    public static void launchGoogleMapAppWithNavigation(Activity activity, String currentLatLng, String destinationLatLng) {
        launch(activity, Uri.parse("google.navigation:q=" + Uri.encode(destinationLatLng)));
    }

    /**
     * Street View at the location, facing heading degrees clockwise from north.
     */
    public static void launchGoogleStreetView(Activity activity, String latLng, int heading) {
        launch(activity, Uri.parse("google.streetview:cbll=" + latLng + "&cbp=0," + heading + ",0,0,0"));
    }

    private static void launch(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(GOOGLE_MAPS_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(activity, activity.getString(R.string.common_error_no_map_app));
        }
    }
}
