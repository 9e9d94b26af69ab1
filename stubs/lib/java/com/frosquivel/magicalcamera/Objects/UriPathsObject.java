// Stand-in for the unserved library com.frosquivel.magicalcamera: the file the camera app writes its photo to.
package com.frosquivel.magicalcamera.Objects;

/**
 * Holds the path of the file the camera app is asked to write its photo to.
 */
public class UriPathsObject {

    private String realPath;

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }
}
