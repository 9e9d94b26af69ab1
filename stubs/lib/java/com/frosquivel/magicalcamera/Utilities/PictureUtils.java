// Stand-in for the unserved library com.frosquivel.magicalcamera: scales photo bitmaps.
package com.frosquivel.magicalcamera.Utilities;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the camera helper.
 */
public final class PictureUtils {

    private PictureUtils() {
    }

    /**
     * Scales the photo to the given percentage of its width and height (at least 1 pixel each).
     *
     * @param filter whether to smooth the scaled pixels (bilinear filtering)
     */
    public static Bitmap resizePhoto(Bitmap photo, int percentage, boolean filter) {
        if (photo == null || percentage == 100) {
            return photo;
        }
        int width = Math.max(1, Math.round(photo.getWidth() * percentage / 100f));
        int height = Math.max(1, Math.round(photo.getHeight() * percentage / 100f));
        return Bitmap.createScaledBitmap(photo, width, height, filter);
    }
}
