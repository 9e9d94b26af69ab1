/*
 * Wraps the MagicalCamera library to take or pick photos behind runtime permission prompts, keep
 * the result as a bitmap inside the library's shared picture object, and write it to disk,
 * optionally compressed. Capture methods first point the library at a fixed temp.jpeg path and
 * then launch a camera intent that writes there through a FileProvider URI. The host must forward
 * activity results to resultTakePhoto and permission results to resultPermissionRequest, or the
 * photo is never decoded and the deferred actions never run. The getter and save methods then read
 * the bitmap that was stored last.
 */
package dev.ttx.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.frosquivel.magicalcamera.MagicalPermissions;
import com.frosquivel.magicalcamera.Objects.MagicalCameraObject;
import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import dev.ttx.common.AppConstant;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.FilesUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

public class CameraManager {

    /**
     * Default resize percentage handed to MagicalCameraObject and later read back by
     * onTakePhotoResult when decoding a capture.
     */
    public static final int DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE = 30;

    private Activity activity;
    private MagicalCameraObject magicalCameraObject;
    private MagicalPermissions magicalPermissions;

    public CameraManager(Activity activity) {
        this(activity, DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE);
    }

    public CameraManager(Activity activity, int resizePhotoPixelPercentage) {
        this.activity = activity;
        // The permission set given to MagicalPermissions; each request below asks for only CAMERA
        // or READ_EXTERNAL_STORAGE.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // A zero or negative percentage is replaced with 4000; for example, passing 0 gives 4000,
        // while passing 30 stays 30.
        resizePhotoPixelPercentage = resizePhotoPixelPercentage <= 0 ? 4000 : resizePhotoPixelPercentage;

        this.magicalCameraObject = new MagicalCameraObject(activity, resizePhotoPixelPercentage);
        this.magicalPermissions = new MagicalPermissions(activity, permissions);
    }

    // Create directories for saving the image and return the temp photo path
    private String getOutputMediaFilePath() {

        // The root directory is created before the temp directory; mkdirs results are ignored.
        File mainDir = new File(AppConstant.DIR_APP_ROOT);
        if (!mainDir.exists()) {
            mainDir.mkdirs();
        }

        File mediaStorageDir = new File(AppConstant.DIR_APP_TMP);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // The same temp.jpeg path is returned on every call, so each new capture overwrites the
        // previous one.
        File dest = new File(mediaStorageDir.getPath() + File.separator + "temp.jpeg");
        return dest.getAbsolutePath();
    }

    /**
     * Sets the library's real path to the temp file and then asks the library to read that file's
     * image information; callers ignore the boolean result.
     */
    private boolean initImageInformation() {
        magicalCameraObject.getUriPaths().getUriPathsObject().setRealPath(getOutputMediaFilePath());
        return magicalCameraObject.getPrivateInformation().getImageInformation(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
    }

    /**
     * The capture runs only after the CAMERA permission is granted. It uses request code 0, which
     * resultTakePhoto treats as "not 1", so a successful result is decoded from the temp file.
     */
    public void takePhoto() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                initImageInformation();
                capturePhoto();
            }
        };
        magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
    }

    /**
     * The caller chooses the request code. Code 1 would be routed to MagicalCamera's own handler
     * in resultTakePhoto instead of the temp-file decode.
     */
    public void takePhoto(final int requestCode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                initImageInformation();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
                // The authority must match a FileProvider declared for the app, and the temp file
                // must lie in one of its configured paths, or getUriForFile throws.
                Uri FileUri = FileProvider.getUriForFile(activity, "dev.ttx.logistplus_prepare.provider", tmpFile);
                if (FileUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
                    // Ensure that there's a camera activity to handle the intent
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        };
        magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
    }

    /**
     * The intent is prepared before any permission prompt. The prompt appears only when a camera
     * app resolves, and the intent is started from the fragment, so the result arrives in the
     * fragment's onActivityResult.
     */
    public void takePhotoInFragment(final Fragment fragment, final int requestCode) {
        initImageInformation();
        if (captureFragmentPhoto()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    fragment.startActivityForResult(
                            magicalCameraObject.getActionPicture().getActionPictureObject().getIntentFragment(),
                            requestCode);
                }
            };
            magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
        }
    }

    /**
     * Opens the library's picture chooser titled with headerPopUpName after the read-storage
     * permission is granted; the result arrives with request code 1.
     */
    public void selectPhoto(final String headerPopUpName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                magicalCameraObject.getActionPicture().selectedPicture(headerPopUpName);
            }
        };
        magicalPermissions.askPermissions(runnable, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns null until a capture or selection result has stored a bitmap.
     */
    public Bitmap getPhotoAsBitmap() {
        return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
    }

    /**
     * Does nothing when either the view or the stored photo is null.
     */
    public void showPhotoToImageView(ImageView imageView) {
        if (imageView != null && getPhotoAsBitmap() != null) {
            imageView.setImageBitmap(getPhotoAsBitmap());
        }
    }

    /**
     * Also changes the percentage that onTakePhotoResult uses for later captures.
     */
    public Bitmap resizePhoto(int resizePhotoPixelsPercentageSize) {
        magicalCameraObject.getActionPicture().getActionPictureObject().setResizePhoto(resizePhotoPixelsPercentageSize);
        return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
    }

    /**
     * Saves the currently stored bitmap; returns the written path, or null when there is no photo.
     */
    public String savePhoto(String fileName, String destination, Bitmap.CompressFormat compressFormat) {
        Bitmap photo = getPhotoAsBitmap();
        return BeanUtils.isNotEmpty(photo) ? magicalCameraObject.getSaveEasyPhoto().writePhotoFile(
                photo,
                fileName,
                destination,
                compressFormat, false, activity) : null;
    }

    public String savePhoto(Bitmap image, String fileName, String destination, Bitmap.CompressFormat compressFormat) {
        return BeanUtils.isNotEmpty(image) ? magicalCameraObject.getSaveEasyPhoto().writePhotoFile(
                image,
                fileName,
                destination,
                compressFormat, false, activity) : null;
    }

    /**
     * Writes the stored photo first, then re-encodes that file with Compressor into the same
     * directory within maxWidth and maxHeight at compressQuality. Returns the compressed file's
     * path, or null if there is no photo or the first write gave no path.
     */
    public String savePhotoWithCompress(String fileName, String destination, Bitmap.CompressFormat compressFormat, int compressQuality, int maxWidth, int maxHeight) throws Exception {
        Bitmap photo = getPhotoAsBitmap();

        if (BeanUtils.isNotEmpty(photo)) {
            String dest = savePhoto(photo, fileName, destination, compressFormat);
            if (!TextUtils.isEmpty(dest)) {
                File imgFile = FilesUtils.getFile(dest);
                File compressedImage = new Compressor(activity)
                        .setMaxWidth(maxWidth)
                        .setMaxHeight(maxHeight)
                        .setQuality(compressQuality)
                        .setCompressFormat(compressFormat)
                        .setDestinationDirectoryPath(destination)
                        .compressToFile(imgFile);

                return compressedImage.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Follows the same write-then-compress steps as savePhotoWithCompress, but with a bitmap
     * supplied by the caller.
     */
    public String savePhotoFromBitmapWithCompress(Bitmap photo, String fileName, String destination, Bitmap.CompressFormat compressFormat, int compressQuality, int maxWidth, int maxHeight) throws Exception {
        if (BeanUtils.isNotEmpty(photo)) {
            String dest = savePhoto(photo, fileName, destination, compressFormat);
            if (!TextUtils.isEmpty(dest)) {
                File imgFile = FilesUtils.getFile(dest);
                File compressedImage = new Compressor(activity)
                        .setMaxWidth(maxWidth)
                        .setMaxHeight(maxHeight)
                        .setQuality(compressQuality)
                        .setCompressFormat(compressFormat)
                        .setDestinationDirectoryPath(destination)
                        .compressToFile(imgFile);
                return compressedImage.getAbsolutePath();
            }
        }

        return null;
    }

    public void resultTakePhoto(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled by MagicalCamera itself
        if (requestCode == 1) {
            magicalCameraObject.getActionPicture().resultPhoto(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the temp file is decoded and stored. On cancel nothing changes, so a
            // photo from earlier stays current.
            magicalCameraObject.getActionPicture().getActionPictureObject().setMyPhoto(onTakePhotoResult());
        }
    }

    public void resultPermissionRequest(int requestCode, String[] permissions, int[] grantResults) {
        magicalPermissions.permissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true whenever a URI was attached, whether or not a camera app was found; takePhoto
     * ignores the value.
     */
    private boolean capturePhoto() {
        boolean captured = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri FileUri = FileProvider.getUriForFile(activity, "dev.ttx.logistplus_prepare.provider", tmpFile);
        if (FileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, 0);
            }

            captured = true;
        }

        return captured;
    }

    /**
     * Only stores the intent in the library object for takePhotoInFragment to start. Returns true
     * only when a camera app resolves.
     */
    private boolean captureFragmentPhoto() {
        boolean captured = false;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri FileUri = FileProvider.getUriForFile(activity, "dev.ttx.logistplus_prepare.provider", tmpFile);
        if (FileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                magicalCameraObject.getActionPicture().getActionPictureObject().setIntentFragment(intent);
                captured = true;
            }
        }

        return captured;
    }

    /**
     * Decodes the temp file written by the camera; returns null if it cannot be decoded. Otherwise
     * the bitmap is resized by the library's current percentage, which is 30 by default.
     */
    private Bitmap onTakePhotoResult() {
        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri takenPhotoUri = Uri.fromFile(tmpFile);

        if (takenPhotoUri != null) {
            Bitmap takenImage = BitmapFactory.decodeFile(takenPhotoUri.getPath());

            if (takenImage != null) {
                return PictureUtils.resizePhoto(takenImage, magicalCameraObject.getActionPicture().getActionPictureObject().getResizePhoto(), true);
            }
        }

        return null;
    }

}
