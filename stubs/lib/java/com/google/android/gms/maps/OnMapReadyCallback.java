// Stand-in for Google Maps (play-services-maps is served only as AndroidX): told when a map can be used.
package com.google.android.gms.maps;

/**
 * Receives the map of a {@link SupportMapFragment} once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
