// Stand-in for Google Maps (play-services-maps is served only as AndroidX): keeps what the app puts on the map; no tiles are drawn.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}. Drawing a map needs Google's services, so this one keeps
 * the markers, circles, camera position and map type it is given, for anyone to read back. An open
 * info window is shown in the middle of the fragment's view; tapping it tells the info window
 * click listener, tapping the map elsewhere closes it.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int WORLD_TILE_SIZE_DP = 256;

    public interface OnMarkerClickListener {
        /** @return true when the tap was handled, false to also open the info window */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** @return the whole info window, or null to use a default frame around {@link #getInfoContents} */
        View getInfoWindow(Marker marker);

        /** @return the contents of the default frame, or null for the default title and snippet */
        View getInfoContents(Marker marker);
    }

    private final FrameLayout mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final MapObjectHost host = new MapObjectHost();

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private LatLngBounds cameraBounds;

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private InfoWindowAdapter infoWindowAdapter;

    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowMarker != null) {
                    host.hideInfoWindow(infoWindowMarker);
                }
            }
        });
        showMapType();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        showMapType();
    }

    public int getMapType() {
        return mapType;
    }

    private void showMapType() {
        switch (mapType) {
            case MAP_TYPE_SATELLITE:
                mapView.setBackgroundColor(0xFF3E4A3D);
                break;
            case MAP_TYPE_TERRAIN:
                mapView.setBackgroundColor(0xFFDDE5C8);
                break;
            default:
                mapView.setBackgroundColor(0xFFEAE6DC);
                break;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Moves the camera. For bounds, the camera centres on them and takes the largest zoom that
     * fits them, less the padding, into the map view (the zoom stays as it is while the view has
     * no size yet).
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            cameraBounds = update.bounds;
            cameraPosition = new CameraPosition(update.target, zoomToFit(update.bounds, update.padding));
        } else {
            cameraBounds = null;
            cameraPosition = new CameraPosition(update.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)));
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The bounds of the last camera move to bounds, or null when the last move was to a point. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    private float zoomToFit(LatLngBounds bounds, int padding) {
        int width = mapView.getWidth() - 2 * padding;
        int height = mapView.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            return cameraPosition.zoom;
        }
        float density = mapView.getResources().getDisplayMetrics().density;
        double longitudeFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latitudeFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (longitudeFraction > 0) {
            zoom = Math.min(zoom, log2(width / density / WORLD_TILE_SIZE_DP / longitudeFraction));
        }
        if (latitudeFraction > 0) {
            zoom = Math.min(zoom, log2(height / density / WORLD_TILE_SIZE_DP / latitudeFraction));
        }
        return (float) Math.max(MIN_ZOOM, zoom);
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, host);
        circles.add(circle);
        return circle;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The circles on the map, oldest first. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * What a tap on a marker does: the marker click listener is told, and unless it handled the
     * tap the marker's info window opens and the camera centres on the marker.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        cameraBounds = null;
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
    }

    private View createInfoWindowView(Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        if (contents == null) {
            contents = createDefaultContents(marker);
        }
        FrameLayout frame = new FrameLayout(mapView.getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * mapView.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(contents);
        return frame;
    }

    private View createDefaultContents(Marker marker) {
        LinearLayout contents = new LinearLayout(mapView.getContext());
        contents.setOrientation(LinearLayout.VERTICAL);
        if (marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            title.setTextColor(Color.BLACK);
            contents.addView(title);
        }
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(mapView.getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            contents.addView(snippet);
        }
        return contents;
    }

    /** Looks after the markers and circles of this map. */
    private class MapObjectHost implements Marker.Host, Circle.Host {

        @Override
        public void showInfoWindow(final Marker marker) {
            if (infoWindowMarker != null) {
                hideInfoWindow(infoWindowMarker);
            }
            if (!markers.contains(marker) || !marker.isVisible()) {
                return;
            }
            infoWindowMarker = marker;
            infoWindowView = createInfoWindowView(marker);
            infoWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInfoWindowClickListener != null) {
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            mapView.addView(infoWindowView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != infoWindowMarker) {
                return;
            }
            mapView.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
            if (onInfoWindowCloseListener != null) {
                onInfoWindowCloseListener.onInfoWindowClose(marker);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }

        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
        }

        @Override
        public void remove(Circle circle) {
            circles.remove(circle);
        }
    }
}
