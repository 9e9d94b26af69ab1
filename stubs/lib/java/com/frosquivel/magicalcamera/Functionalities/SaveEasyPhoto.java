// Stand-in for the unserved library com.frosquivel.magicalcamera: writes a photo bitmap to a file.
package com.frosquivel.magicalcamera.Functionalities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves photos into a folder of the app's pictures directory.
 */
public class SaveEasyPhoto {

    private static final String TAG = "SaveEasyPhoto";

    /**
     * Writes the photo at full quality to {@code <app pictures dir>/<directoryName>/<photoName>.<ext>}
     * (an absolute directoryName is nested there too).
     *
     * @param autoIncrementNameByDate adds "_" and the current date and time to the name
     * @return the absolute path of the written file, or null when it could not be written
     */
    public String writePhotoFile(Bitmap bitmap, String photoName, String directoryName,
                                 Bitmap.CompressFormat format, boolean autoIncrementNameByDate, Activity activity) {
        File picturesDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDirectory == null) {
            picturesDirectory = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File directory = new File(picturesDirectory, directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "Cannot create " + directory);
            return null;
        }

        String name = photoName;
        if (autoIncrementNameByDate) {
            name += "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        }
        File file = new File(directory, name + "." + getExtension(format));
        try (FileOutputStream output = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, output)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String getExtension(Bitmap.CompressFormat format) {
        switch (format) {
            case JPEG:
                return "jpg";
            case PNG:
                return "png";
            default:
                return "webp";
        }
    }
}
