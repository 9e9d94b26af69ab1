/*
 * Drives the rest-stop map screen under Robolectric and reads the results back from the map
 * object. A GPS fix is pushed into the shadowed location service, the driver signs in and opens
 * the screen from the job list's menu, and the map is captured from the fragment's async callback
 * so its markers, circles, camera and map type can be checked. A search types a radius and taps
 * the search button, then waits for the rest-stop markers, which are told apart from the device's
 * own marker because only they carry a tag. Order matters: locate has to run before a search
 * succeeds, or the search is refused for lacking a position.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rest stops within a radius around the device's position, on the map stand-in. */
public class FindRestPoiTest extends AppTestBase {

    /** Phra Nakhon, Bangkok: Esso Rama 4 is 6.7 km away, Bangchak Ratchadaphisek 7.9 km, the rest further. */
    private static final double LAT = 13.7563;
    private static final double LNG = 100.5018;

    /**
     * Feeds a GPS fix at LAT/LNG, stamped with the current time, into the shadowed location
     * manager, then drains the main looper so the screen's location listeners see it before the
     * test goes on.
     */
    private static void locate() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the driver and opens the rest stops from the menu tab of the job list. */
    private static Activity openRestStops() {
        signIn("driver1", "driver123");
        Activity jobs = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        ListView menu = jobs.findViewById(R.id.menuList);
        String title = jobs.getString(R.string.title_rest_poi);
        // Builds each menu row's view through the adapter and clicks the one whose text matches
        // the rest-stop title; there is no break, so every matching row would be clicked.
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.menuText)).getText().toString())) {
                menu.performItemClick(row, i, i);
            }
        }
        // Takes the activity the menu click started, then idles the looper so its map and fragment
        // setup callbacks run before the test reads them.
        Activity restStops = startNext(jobs);
        shadowOf(Looper.getMainLooper()).idle();
        return restStops;
    }

    private static SupportMapFragment mapFragment(Activity restStops) {
        return (SupportMapFragment) ((AppCompatActivity) restStops).getSupportFragmentManager().findFragmentById(R.id.vehicleMap);
    }

    /**
     * A one-element array holds the result because the lambda cannot assign a local; the callback
     * runs on the main looper, so idling is needed, and null comes back if the map was never
     * delivered.
     */
    private static GoogleMap map(Activity restStops) {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(restStops).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Types the radius and taps search a second after any earlier tap (the app's double-tap guard). */
    private static void search(Activity restStops, String radius) {
        ((EditText) restStops.findViewById(R.id.edtRadius)).setText(radius);
        click(restStops.findViewById(R.id.btnSearch));
    }

    /** The rest stop markers on the map by title. */
    private static Map<String, Marker> restStopMarkers(GoogleMap map) {
        // A TreeMap keeps titles in alphabetical order, which the key-list assertion in the first
        // test relies on; a second marker with the same title replaces the first, and the untagged
        // device marker is skipped.
        Map<String, Marker> markers = new TreeMap<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() != null) {
                markers.put(marker.getTitle(), marker);
            }
        }
        return markers;
    }

    private static boolean contains(LatLngBounds bounds, LatLng point) {
        // Inclusive on all four edges, so a marker lying exactly on the camera's edge still counts
        // as inside.
        return bounds.southwest.latitude <= point.latitude && point.latitude <= bounds.northeast.latitude
                && bounds.southwest.longitude <= point.longitude && point.longitude <= bounds.northeast.longitude;
    }

    @Test
    public void searchDrawsTheRestStopsInTheRadiusWithTheSearchCircleAndFitsTheCamera() {
        locate();
        Activity restStops = openRestStops();
        GoogleMap map = map(restStops);
        // Before any search only the device's own marker is on the map, placed at the fix with the
        // standing-figure icon.
        assertEquals(1, map.getMarkers().size());
        Marker me = map.getMarkers().get(0);
        assertEquals(new LatLng(LAT, LNG), me.getPosition());
        assertEquals(R.drawable.ic_action_stand_man, me.getIcon().getResourceId());

        search(restStops, "10");
        // Search results arrive asynchronously, so the test polls until exactly two tagged markers
        // exist; a 10 km radius takes in the two nearest stops and no others.
        waitFor(() -> restStopMarkers(map).size() == 2);
        Map<String, Marker> found = restStopMarkers(map);
        // Sorted titles from the TreeMap make this comparison independent of the order in which
        // markers were added.
        assertEquals(List.of("Bangchak Ratchadaphisek", "Esso Rama 4"), List.copyOf(found.keySet()));
        Marker esso = found.get("Esso Rama 4");
        assertEquals(new LatLng(13.7230, 100.5530), esso.getPosition());
        assertEquals(restStops.getString(R.string.title_tap_for_direction), esso.getSnippet());
        assertEquals(R.drawable.ic_action_marker_parking, esso.getIcon().getResourceId());

        List<Circle> circles = map.getCircles();
        // The radius field is in kilometres: "10" becomes a 10000 m search circle at the fix,
        // which is the first of three circles.
        assertEquals(3, circles.size());
        assertEquals(new LatLng(LAT, LNG), circles.get(0).getCenter());
        assertEquals(10000, circles.get(0).getRadius(), 0);
        assertEquals(150, circles.get(1).getRadius(), 0.001);

        // The camera must cover the device marker and every found marker, checked with the
        // inclusive bounds test.
        LatLngBounds camera = map.getCameraBounds();
        assertNotNull(camera);
        assertTrue(contains(camera, me.getPosition()));
        for (Marker marker : found.values()) {
            assertTrue(contains(camera, marker.getPosition()));
        }
        // A successful search shows no dialog.
        assertNull(dialogMessage());
    }

    @Test
    public void emptyRadiusNoPositionAndNothingFoundAreRefused() {
        // No locate call here, so the screen opens without a position.
        Activity restStops = openRestStops();
        GoogleMap map = map(restStops);

        // An empty radius is refused on the field itself, before any position check.
        search(restStops, "");
        assertEquals(restStops.getString(R.string.title_please_input_field),
                ((EditText) restStops.findViewById(R.id.edtRadius)).getError().toString());

        // With a radius but no fix the search stops at the GPS dialog and draws nothing.
        search(restStops, "10");
        assertEquals(restStops.getString(R.string.error_current_location_not_found_please_check_gps), dialogMessage());
        assertTrue(map.getMarkers().isEmpty());

        locate();
        // With the nearest stop at 6.7 km a 5 km radius finds none; the refusal is formatted with
        // the radius text as typed.
        search(restStops, "5");
        waitFor(() -> String.format(restStops.getString(R.string.error_near_rest_poi_in_radius_not_found), "5").equals(dialogMessage()));
        assertTrue(restStopMarkers(map).isEmpty());
    }

    @Test
    public void mapTypeCurrentLocationStreetViewAndDirectionsFromTheInfoWindow() {
        locate();
        Activity restStops = openRestStops();
        GoogleMap map = map(restStops);
        search(restStops, "10");
        waitFor(() -> restStopMarkers(map).size() == 2);

        Spinner mapMode = restStops.findViewById(R.id.mapModeSpinner);
        // Spinner position 1 gives the satellite map type and position 0 terrain; each change
        // needs the looper idled before the map reflects it.
        mapMode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        mapMode.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

        // The current-location button centres the camera on the fix at zoom 16.
        restStops.findViewById(R.id.btnPointCurrentLocation).performClick();
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        Marker esso = restStopMarkers(map).get("Esso Rama 4");
        map.performMarkerClick(esso);
        // One second of looper time lets the work posted by the marker click finish, after which
        // the street-view button's translationX is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View streetView = restStops.findViewById(R.id.btnToggleStreetView);
        assertEquals(0, streetView.getTranslationX(), 0);
        streetView.performClick();
        Intent street = shadowOf(restStops).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, street.getAction());
        // Street view takes the marker's coordinates with four fixed decimals, 13.7230 and
        // 100.5530.
        assertEquals("google.streetview:cbll=13.7230,100.5530&cbp=0,0,0,0,0", street.getDataString());

        ViewGroup mapView = (ViewGroup) mapFragment(restStops).getView();
        // The info window is read as the map view's last child.
        View infoWindow = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("Esso Rama 4", ((TextView) infoWindow.findViewById(R.id.infoTitle)).getText().toString());
        assertEquals("(Gas station)", ((TextView) infoWindow.findViewById(R.id.infoSub2)).getText().toString());
        infoWindow.performClick();
        Intent directions = shadowOf(restStops).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions link encodes the comma as %2C and prints coordinates without trailing
        // zeros, so 13.7230 becomes 13.723, unlike the fixed-width street-view link.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=13.7563%2C100.5018&destination=13.723%2C100.553",
                directions.getDataString());
    }
}
