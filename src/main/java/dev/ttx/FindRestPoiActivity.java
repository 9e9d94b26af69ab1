/*
 * Shows a map of rest points of interest near the device and lets the user search them by radius.
 * Map setup runs in onPostCreate and finishes asynchronously in onMapReadyCallback, which sets the
 * camera, the listeners and the info window layout, then draws the current position. A search
 * reads a radius in kilometres, takes the location from the tracker or from the last saved
 * location in shared preferences, and calls the API. It then draws a blue circle for the radius
 * and a marker with an orange circle for each POI, keeping them in three maps keyed by POI id so
 * the next search can remove them. Tapping a marker slides in a street view button, and tapping
 * its info window opens directions from the current position marker.
 */
package dev.ttx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Poi;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Most handlers are stored in fields and attached once the views or the map exist; the map field
 * stays null until the map is ready, so handlers that can run earlier check it first.
 */
public class FindRestPoiActivity extends BaseActivity {

    private SupportMapFragment mapFragment;
    private GoogleMap map;

    private ImageButton btnToggleStreetView;
    private EditText edtRadius;
    private Spinner mapModeSpinner;
    private ImageButton btnSearch;

    /**
     * These three maps are filled together in setRestPoiMarker and emptied together in
     * clearAllRestMarker; showCurrentPositionOnMap reads the size of the POI map to tell whether
     * search results are on screen.
     */
    private HashMap<Integer, Poi> restPoidataMapper = new HashMap<>();
    private HashMap<Integer, Marker> markerRestPoiDataMapper = new HashMap<>();
    private HashMap<Integer, Circle> circleRestPoiDataMapper = new HashMap<>();
    String imageSrcPath;

    /**
     * Set when a marker is tapped and cleared when its info window closes; the street view button
     * reads it to know which POI to open.
     */
    private Marker lastShownInfoWindowMarker;
    private RequestOptions glideRequestOptions;
    /**
     * Replaced, not moved, on each position update; it is the start point for directions and the
     * centre of the search radius circle.
     */
    private Marker currentPositionMarker;
    private Circle currentPositionCircle;

    /**
     * Switched in onResume and onPause so tracker callbacks do not redraw the map while the
     * activity is paused.
     */
    boolean isForeground = true;

    /**
     * Registered with the tracker in onCreate.
     */
    private LocationTracker.Listener locationTrackerListener = new LocationTracker.Listener() {

        @Override
        public void onRequestGPSSuccess() {
            if (isForeground) {
                String loc = "";
                // An empty tracker location falls back to the location saved under the shared
                // preference key.
                if (!TextUtils.isEmpty(getLocationTracker().getLocation())) {
                    loc = getLocationTracker().getLocation();
                } else {
                    loc = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                }
                // The camera is focused only when no position marker exists yet, so later GPS
                // successes do not pull the camera away from where the user moved it.
                showCurrentPositionOnMap(loc, currentPositionMarker == null);
            }
        }

        @Override
        public void onLocationChanged(double lat, double lng) {
            if (isForeground){
                // The coordinates are joined into the same "lat,lng" text that the tracker and
                // preferences hold, so one parser handles all of them; for example 13.5 and 100.25
                // become "13.5,100.25".
                showCurrentPositionOnMap(lat + "," + lng, false);
            }
        }
    };

    AdapterView.OnItemSelectedListener onSelectedMapType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the order of the items added in setupMapTypeSpinner: 0 is terrain
            // and 1 is satellite. Any other position is ignored.
            switch (position) {
                case 0:
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                    break;

                case 1:
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            // A fixed starting view at zoom 5.55 is shown before any device location is known; it
            // is parsed with the same split on a comma used elsewhere.
            String loc = "14.9082492,101.1026373";
            String[] latLngArray = loc.split(",");
            LatLng latLng = new LatLng(Double.parseDouble(latLngArray[0]), Double.parseDouble(latLngArray[1]));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5.55f));
            map.setOnInfoWindowClickListener(onInfoWindowClickListener);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(true);
            map.setOnInfoWindowCloseListener(onInfoWindowCloseListener);
            map.setOnMarkerClickListener(onMarkerClickListener);
            // getInfoWindow returns null, so the map keeps its default window frame and only the
            // contents come from getInfoContents.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    View v;

                    // A fresh layout is inflated on every call with no parent, because the map
                    // renders the returned view itself.
                    v = getLayoutInflater().inflate(R.layout.view_marker_infowindow_center, null);

                    if (marker != null) {

                        TextView title = (TextView) v.findViewById(R.id.infoTitle);
                        TextView snippet = (TextView) v.findViewById(R.id.infoSnippet);

                        // POI markers carry their Poi as the tag, set in setRestPoiMarker. The
                        // current position marker has no tag, so it takes the else branch.
                        if (marker.getTag() instanceof Poi) {
                            Poi poi = (Poi) marker.getTag();
                            if (poi != null) {
                                TextView sub = (TextView) v.findViewById(R.id.infoSub);
                                TextView sub2 = (TextView) v.findViewById(R.id.infoSub2);
                                title.setText(poi.getPoiName());

                                // The address and type lines are made visible only when they have
                                // text; for example a type name of Gas becomes "(Gas)".
                                if (!TextUtils.isEmpty(poi.getPoiAddress())) {
                                    sub.setText(poi.getPoiAddress());
                                    sub.setVisibility(View.VISIBLE);
                                }

                                if (!TextUtils.isEmpty(poi.getPoiTypeName())) {
                                    String typeName = "(" + poi.getPoiTypeName() + ")";
                                    sub2.setText(typeName);
                                    sub2.setVisibility(View.VISIBLE);
                                }

                            } else {
                                title.setText(marker.getTitle());
                            }

                            // For POI markers the snippet is the tap-for-direction text given when
                            // the marker was created.
                            snippet.setText(marker.getSnippet());
                        } else {

                            // Empty title or snippet views are hidden rather than shown blank.
                            if (!TextUtils.isEmpty(marker.getTitle())) {
                                title.setText(marker.getTitle());
                            } else {
                                title.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(marker.getSnippet())) {
                                snippet.setText(marker.getSnippet());
                            } else {
                                snippet.setVisibility(View.GONE);
                            }
                        }
                    }

                    return v;

                }
            });

            // If the tracker already has a location when the map becomes ready, the position is
            // drawn and the camera zooms to it.
            if (getLocationTracker() != null && getLocationTracker().getLocation() != null) {
                String s = "";
                if (!TextUtils.isEmpty(getLocationTracker().getLocation())) {
                    s = getLocationTracker().getLocation();
                } else {
                    s = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                }
                showCurrentPositionOnMap(s, true);
            }

        }
    };

    /**
     * Returning false keeps the map's default marker tap behaviour, which opens the info window;
     * the tapped marker is remembered for the street view button.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            lastShownInfoWindowMarker = marker;
            slideShowBtnToggleStreetView();
            return false;
        }
    };

    /**
     * Closing the window slides the street view button away and forgets the marker, so the button
     * does nothing until another marker is tapped.
     */
    private GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener = new GoogleMap.OnInfoWindowCloseListener() {
        @Override
        public void onInfoWindowClose(Marker marker) {
            lastShownInfoWindowMarker = null;
            slideHideBtnToggleStreetView();
        }
    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            try {
                // Directions need the current position marker as the start; without it the user is
                // told to check GPS.
                if (currentPositionMarker != null && marker != null) {
                    LatLng currentLatLng = currentPositionMarker.getPosition();
                    LatLng destLatLng = marker.getPosition();

                    // Both ends are passed as "lat,lng" text built from the marker positions.
                    String start = String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude);
                    String end = String.valueOf(destLatLng.latitude) + "," + String.valueOf(destLatLng.longitude);

                    GoogleMapManager.launchGoogleMapAppWithDirection(FindRestPoiActivity.this, start, end);
                } else {
                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, getString(R.string.error_current_location_not_found_please_check_gps));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    };

    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Recentres on the device position with focus, so the camera zooms to it at level 16.
     */
    private OnOneClickListener onClickMenuPointCurrentLocationListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            String s = "";
            if (!TextUtils.isEmpty(getLocationTracker().getLocation())) {
                s = getLocationTracker().getLocation();
            } else {
                s = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
            }

            showCurrentPositionOnMap(s, true);
        }
    };

    private OnOneClickListener onClickToggleStreetView = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            try {
                // Only a tapped POI marker with a non-empty latlng opens street view; the current
                // position marker has no Poi tag and is skipped.
                if (lastShownInfoWindowMarker != null) {
                    if (lastShownInfoWindowMarker.getTag() instanceof Poi) {
                        Poi poi = (Poi) lastShownInfoWindowMarker.getTag();
                        if (poi != null && !TextUtils.isEmpty(poi.getPoiLatlng())) {
                            String latlng = poi.getPoiLatlng();
                            int heading = 0;
                            GoogleMapManager.launchGoogleStreetView(FindRestPoiActivity.this, latlng, heading);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private OnOneClickListener onClickSearch = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            AppUtils.hideKeyboard(FindRestPoiActivity.this, edtRadius);

            // Declared final because the result callback puts this text into the not-found
            // message.
            final String txtRadius = edtRadius.getText().toString();

            if (!TextUtils.isEmpty(txtRadius)) {

                // The tracker location is used first and the saved last location only if it is
                // empty; an empty result from both shows the GPS alert.
                String latlng = getLocationTracker().getLocation();
                if (TextUtils.isEmpty(latlng)) {
                    latlng = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                }

                if (!TextUtils.isEmpty(latlng)) {
                    try {
                        DialogUtils.showProgressDialog(FindRestPoiActivity.this, null, getString(R.string.loading), false);
                        // The radius is parsed as a double here, so text that is not a number
                        // throws and is caught below and shown as an alert.
                        Call<ListResponse> call = ApiRequester.getService().findNearRestPoiByPos(Double.parseDouble(txtRadius), latlng);
                        ApiRequester.RequestList(call, Poi.class, new ResponseAsyncListener<List<Poi>>() {
                            @Override
                            public void OnSuccess(List<Poi> poiList) {
                                // The radius circle is drawn on every successful reply, including
                                // an empty one.
                                setCurrentPositionCircle();
                                if (poiList != null && poiList.size() > 0) {
                                    DialogUtils.setProgressDialogMessage(getString(R.string.rendering_poi_marker));
                                    // The progress dialog stays open with a rendering message;
                                    // setRestPoiMarker dismisses it when it finishes drawing.
                                    setRestPoiMarker(poiList);
                                } else {
                                    DialogUtils.dismissProgressDialog();
                                    // An empty reply removes the markers of any earlier search, so
                                    // no stale results stay on the map.
                                    clearAllRestMarker();
                                    String alertText = String.format(getString(R.string.error_near_rest_poi_in_radius_not_found), txtRadius);
                                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, alertText);
                                }
                                AppUtils.hideKeyboard(FindRestPoiActivity.this, edtRadius);
                            }

                            @Override
                            public void OnError(String message) {
                                // Both the error and the failure paths close the progress dialog
                                // before showing the server's message.
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), message);
                            }
                        });
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), e.getMessage());
                    }
                } else {
                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, getString(R.string.error_current_location_not_found_please_check_gps));
                }
            } else {
                // An empty radius only marks the field and sends no request.
                edtRadius.setError(getString(R.string.title_please_input_field));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_rest_poi);
        // The listener is set here so location updates start reaching this activity as soon as it
        // is created.
        if (getLocationTracker() != null) {
            getLocationTracker().setListener(locationTrackerListener);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has set the content view, so findViewById can resolve these
        // views. edtRadius is assigned before the search button gets its listener.
        initToolbar();
        initInstance();
        setupMap();
    }

    @Override
    protected void onResume() {
        // The flag is set before the superclass call so updates arriving during resume are already
        // accepted.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    private void initToolbar() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnPointCurrentLocation = (ImageButton) findViewById(R.id.btnPointCurrentLocation);
        TextView headerText = (TextView) findViewById(R.id.headerText);

        headerText.setText(getString(R.string.title_rest_poi));

        btnBack.setOnClickListener(onClickMenuBackListeners);
        btnPointCurrentLocation.setOnClickListener(onClickMenuPointCurrentLocationListeners);
    }

    private void initInstance() {
        edtRadius = (EditText) findViewById(R.id.edtRadius);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(onClickSearch);
    }

    private void setupMap() {
        try {
            // The map is loaded asynchronously; onMapReadyCallback finishes the setup. Any
            // exception in this method is shown to the user in an alert.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.vehicleMap);
            mapFragment.getMapAsync(onMapReadyCallback);
            imageSrcPath = HttpManager.getInstance().getImageSrcPath();
            glideRequestOptions = new RequestOptions()
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .error(R.drawable.ic_action_car_dark_gray)
                    .override(AppConstant.MAP_DEFAULT_MARKER_SIZE, AppConstant.MAP_DEFAULT_MARKER_SIZE);

            btnToggleStreetView = (ImageButton) findViewById(R.id.btnToggleStreetView);
            btnToggleStreetView.setOnClickListener(onClickToggleStreetView);

            // The street view button starts off-screen and appears only after a marker is tapped.
            slideHideBtnToggleStreetView();
            setupMapTypeSpinner();
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }

    private void setupMapTypeSpinner() {
        mapModeSpinner = (Spinner) findViewById(R.id.mapModeSpinner);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.map_type_terrain));
        items.add(getString(R.string.map_type_satellite));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_map_type, items);
        mapModeSpinner.setAdapter(adapter);
        mapModeSpinner.setOnItemSelectedListener(onSelectedMapType);
    }

    private void slideHideBtnToggleStreetView() {
        if (btnToggleStreetView != null) {
            // Moving the button 1000 pixels to the left over 300 ms slides it off-screen, and
            // slideShowBtnToggleStreetView slides it back to 0.
            btnToggleStreetView.animate().translationX(-1000).setDuration(300);
        }
    }

    private void slideShowBtnToggleStreetView() {
        if (btnToggleStreetView != null) {
            btnToggleStreetView.animate().translationX(0).setDuration(300);
        }
    }

    private void setCurrentPositionCircle() {
        // The previous radius circle is removed first, so at most one is kept in this field.
        if (currentPositionCircle != null) {
            currentPositionCircle.remove();
        }

        // The circle is drawn only when a position marker exists. The radius text is in kilometres
        // and is multiplied by 1000 because CircleOptions takes metres, so "5" gives 5000 m.
        if (currentPositionMarker != null
                && edtRadius != null
                && TextUtils.isDigitsOnly(edtRadius.getText().toString())) {
            currentPositionCircle = map.addCircle(new CircleOptions()
                    .center(currentPositionMarker.getPosition())
                    .radius(Double.parseDouble(edtRadius.getText().toString()) * 1000)
                    .strokeColor(getResources().getColor(R.color.sky_blue))
                    .strokeWidth(3)
                    .fillColor(getResources().getColor(R.color.sky_blue_trans_30)));
        }
    }

    /**
     * currentLocation must be "lat,lng" text; for example "13.5,100.25" splits into "13.5" and
     * "100.25". A null tracker or a text without a comma shows the GPS alert.
     */
    private void showCurrentPositionOnMap(String currentLocation, boolean isFocus) {
        if (getLocationTracker() != null && !TextUtils.isEmpty(currentLocation) && currentLocation.contains(",")) {
            try {
                String strAr[] = currentLocation.split(",");
                LatLng latlng = new LatLng(Double.parseDouble(strAr[0]), Double.parseDouble(strAr[1]));

                // The old marker is removed so only one position marker stays on the map.
                if (currentPositionMarker != null) {
                    currentPositionMarker.remove();
                }

                currentPositionMarker = map.addMarker(new MarkerOptions()
                        .position(latlng)
                        .title(getString(R.string.current_address))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_stand_man))
                        .draggable(false));

                // The radius circle follows the new position only after a search has drawn a
                // circle and results are on screen; its radius is again kilometres times 1000.
                if (currentPositionCircle != null
                        && edtRadius != null
                        && TextUtils.isDigitsOnly(edtRadius.getText().toString())
                        && restPoidataMapper.size() > 0) {
                    currentPositionCircle.remove();
                    currentPositionCircle = map.addCircle(new CircleOptions()
                            .center(latlng)
                            .radius(Double.parseDouble(edtRadius.getText().toString()) * 1000)
                            .strokeColor(getResources().getColor(R.color.sky_blue))
                            .strokeWidth(3)
                            .fillColor(getResources().getColor(R.color.sky_blue_trans_30)));
                }

                // isFocus controls whether the camera jumps to the new position at zoom 16.
                if (map != null && isFocus) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPositionMarker.getPosition(), 16));
                }

            } catch (Exception e) {
                // A text that cannot be parsed is logged and ignored.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            DialogUtils.showAlertDialog(this, null, getString(R.string.error_current_location_not_found_please_check_gps));
        }
    }

    /**
     * Markers and circles are removed from the map before the three maps are emptied. If the map
     * is null nothing is removed and the maps keep their entries.
     */
    public void clearAllRestMarker() {
        if (map != null) {

            if (markerRestPoiDataMapper.size() > 0) {
                for (Map.Entry<Integer, Marker> entry : markerRestPoiDataMapper.entrySet()) {
                    if (entry != null) {
                        // Looking up by the entry's key returns the same marker as the entry's
                        // value.
                        Marker poiMarker = markerRestPoiDataMapper.get(entry.getKey());
                        if (poiMarker != null) {
                            poiMarker.setVisible(false);
                            poiMarker.remove();
                        }
                    }
                }
            }

            if (circleRestPoiDataMapper.size() > 0) {
                for (Map.Entry<Integer, Circle> entry : circleRestPoiDataMapper.entrySet()) {
                    if (entry != null) {
                        Circle poiCircle = circleRestPoiDataMapper.get(entry.getKey());
                        if (poiCircle != null) {
                            poiCircle.setVisible(false);
                            poiCircle.remove();
                        }
                    }
                }
            }

            markerRestPoiDataMapper.clear();
            circleRestPoiDataMapper.clear();
            restPoidataMapper.clear();
        }
    }

    public void setRestPoiMarker(List<Poi> poiList) {
        if (BeanUtils.isNotEmpty(poiList) && map != null) {

            // The previous search results are removed before new ones are drawn.
            clearAllRestMarker();

            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

            // The device position is added to the bounds so the camera frames both the user and
            // the POIs.
            if (currentPositionMarker != null) {
                boundBuilder.include(currentPositionMarker.getPosition());
            }

            for (Poi poi : poiList) {
                try {
                    // POIs without "lat,lng" text are skipped and get no marker, circle or map
                    // entry.
                    if (BeanUtils.isNotEmpty(poi)
                            && !TextUtils.isEmpty(poi.getPoiLatlng())
                            && poi.getPoiLatlng().contains(",")) {

                        // Entries are keyed by POI id, so a repeated id overwrites the earlier
                        // entry in each map.
                        restPoidataMapper.put(poi.getPoiId(), poi);

                        String strAr[] = poi.getPoiLatlng().split(",");
                        LatLng latlng = new LatLng(Double.parseDouble(strAr[0]), Double.parseDouble(strAr[1]));
                        Marker poiMarker = map.addMarker(new MarkerOptions()
                                .position(latlng)
                                .title(poi.getPoiName())
                                .snippet(getString(R.string.title_tap_for_direction))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_marker_parking))
                                .draggable(false));

                        Circle poiCircle = map.addCircle(new CircleOptions()
                                .center(latlng)
                                .radius(poi.getPoiRadius() * 1000)
                                .strokeColor(getResources().getColor(R.color.orange))
                                .strokeWidth(1)
                                .fillColor(getResources().getColor(R.color.orange_trans_54)));

                        boundBuilder.include(poiMarker.getPosition());
                        // The tag lets the info window adapter and the street view button read the
                        // Poi back from the marker.
                        poiMarker.setTag(poi);
                        poiCircle.setTag(poi);
                        markerRestPoiDataMapper.put(poi.getPoiId(), poiMarker);
                        circleRestPoiDataMapper.put(poi.getPoiId(), poiCircle);
                    }
                } catch (Exception e) {
                    // A POI that fails to parse is logged and skipped, and the loop goes on with
                    // the rest.
                    Crashlytics.logException(e);
                }
            }
            // LatLngBounds.Builder.build throws when no point was added, so the camera moves only
            // when at least one point was included; the padding is 100 pixels.
            if (currentPositionMarker != null || markerRestPoiDataMapper.size() > 0) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 100);
                map.moveCamera(cu);
            }
        }
        // The progress dialog is dismissed on every path through this method, even when the list
        // is empty or the map is null.
        DialogUtils.dismissProgressDialog();
    }

}
