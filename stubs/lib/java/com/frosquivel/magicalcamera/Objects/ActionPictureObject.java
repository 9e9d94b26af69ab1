// Stand-in for the unserved library com.frosquivel.magicalcamera: the last photo and how it is resized.
package com.frosquivel.magicalcamera.Objects;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * State of the camera helper: the last photo read back, the percentage photos are scaled to, and
 * a prepared camera intent for a fragment to start.
 */
public class ActionPictureObject {

    private Bitmap myPhoto;
    private int resizePhoto;
    private Intent intentFragment;

    public ActionPictureObject(int resizePhoto) {
        this.resizePhoto = resizePhoto;
    }

    public Bitmap getMyPhoto() {
        return myPhoto;
    }

    public void setMyPhoto(Bitmap myPhoto) {
        this.myPhoto = myPhoto;
    }

    /** Percentage of the original width and height a photo is scaled to. */
    public int getResizePhoto() {
        return resizePhoto;
    }

    public void setResizePhoto(int resizePhoto) {
        this.resizePhoto = resizePhoto;
    }

    public Intent getIntentFragment() {
        return intentFragment;
    }

    public void setIntentFragment(Intent intentFragment) {
        this.intentFragment = intentFragment;
    }
}
