// Stand-in for Google Maps (play-services-maps is served only as AndroidX): where the map camera looks.
package com.google.android.gms.maps.model;

/**
 * The point the map is centred on and its zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
