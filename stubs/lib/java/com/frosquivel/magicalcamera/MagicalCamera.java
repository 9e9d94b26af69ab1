// Stand-in for the unserved library com.frosquivel.magicalcamera: formats and the request codes of its camera and gallery intents.
package com.frosquivel.magicalcamera;

import android.graphics.Bitmap;

/**
 * Constants shared by the camera helper classes.
 */
public final class MagicalCamera {

    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;

    /** Request code of the camera app started for a photo. */
    public static final int TAKE_PHOTO = 0;
    /** Request code of the gallery app started to pick a picture. */
    public static final int SELECT_PHOTO = 1;

    private MagicalCamera() {
    }
}
