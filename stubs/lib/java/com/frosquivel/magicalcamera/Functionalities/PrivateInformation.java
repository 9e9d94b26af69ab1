// Stand-in for the unserved library com.frosquivel.magicalcamera: reads the EXIF information of a photo file.
package com.frosquivel.magicalcamera.Functionalities;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads the EXIF information (camera, place, time) a photo file carries.
 */
public class PrivateInformation {

    /**
     * @return true when the file exists and its EXIF information could be read
     */
    public boolean getImageInformation(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            new ExifInterface(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
