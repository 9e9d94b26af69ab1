// Stand-in for the unserved library com.frosquivel.magicalcamera: starts the gallery app and reads back the returned picture.
package com.frosquivel.magicalcamera.Functionalities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.Objects.ActionPictureObject;
import com.frosquivel.magicalcamera.Objects.UriPathsObject;
import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The camera and gallery are the host's apps: this starts the gallery for a picture and turns
 * what the camera or gallery returned into the photo bitmap, scaled by the resize percentage.
 */
public class ActionPicture {

    private static final String TAG = "ActionPicture";

    private final Activity activity;
    private final UriPathsObject uriPathsObject;
    private final ActionPictureObject actionPictureObject;

    public ActionPicture(Activity activity, UriPathsObject uriPathsObject, int resizePhoto) {
        this.activity = activity;
        this.uriPathsObject = uriPathsObject;
        this.actionPictureObject = new ActionPictureObject(resizePhoto);
    }

    public ActionPictureObject getActionPictureObject() {
        return actionPictureObject;
    }

    /**
     * Lets the user pick a picture in a gallery app; the answer arrives with request code
     * {@link MagicalCamera#SELECT_PHOTO}.
     *
     * @param headerPopUpName title of the app chooser
     */
    public void selectedPicture(String headerPopUpName) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(Intent.createChooser(intent, headerPopUpName), MagicalCamera.SELECT_PHOTO);
    }

    /**
     * Reads the photo of a successful result: the picked content for
     * {@link MagicalCamera#SELECT_PHOTO}, the camera's output file for
     * {@link MagicalCamera#TAKE_PHOTO}. Other results leave the photo unchanged.
     */
    public void resultPhoto(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap photo = null;
        if (requestCode == MagicalCamera.SELECT_PHOTO && data != null && data.getData() != null) {
            try (InputStream input = activity.getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(input);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Cannot read the picked picture " + data.getData(), e);
            }
        } else if (requestCode == MagicalCamera.TAKE_PHOTO && uriPathsObject.getRealPath() != null) {
            photo = BitmapFactory.decodeFile(uriPathsObject.getRealPath());
        }
        if (photo != null) {
            actionPictureObject.setMyPhoto(PictureUtils.resizePhoto(photo, actionPictureObject.getResizePhoto(), true));
        }
    }
}
