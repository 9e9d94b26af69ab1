// Stand-in for Google Maps (play-services-maps is served only as AndroidX): the image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: a drawable resource or a bitmap. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource of the image, or 0 for a bitmap image. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap of the image, or null for a resource image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
