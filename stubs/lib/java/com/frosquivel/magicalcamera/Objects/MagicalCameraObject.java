// Stand-in for the unserved library com.frosquivel.magicalcamera: groups the camera helper's parts for one activity.
package com.frosquivel.magicalcamera.Objects;

import android.app.Activity;

import com.frosquivel.magicalcamera.Functionalities.ActionPicture;
import com.frosquivel.magicalcamera.Functionalities.PrivateInformation;
import com.frosquivel.magicalcamera.Functionalities.SaveEasyPhoto;
import com.frosquivel.magicalcamera.Functionalities.UriPaths;

/**
 * The camera helper of one activity: where the camera app writes its photo, reading that photo or
 * a picked picture back, the photo's EXIF information, and saving a photo to a file.
 */
public class MagicalCameraObject {

    private final UriPaths uriPaths;
    private final PrivateInformation privateInformation;
    private final ActionPicture actionPicture;
    private final SaveEasyPhoto saveEasyPhoto;

    /**
     * @param resizePhoto percentage of the original width and height a returned photo is scaled to
     */
    public MagicalCameraObject(Activity activity, int resizePhoto) {
        uriPaths = new UriPaths();
        privateInformation = new PrivateInformation();
        actionPicture = new ActionPicture(activity, uriPaths.getUriPathsObject(), resizePhoto);
        saveEasyPhoto = new SaveEasyPhoto();
    }

    public UriPaths getUriPaths() {
        return uriPaths;
    }

    public PrivateInformation getPrivateInformation() {
        return privateInformation;
    }

    public ActionPicture getActionPicture() {
        return actionPicture;
    }

    public SaveEasyPhoto getSaveEasyPhoto() {
        return saveEasyPhoto;
    }
}
