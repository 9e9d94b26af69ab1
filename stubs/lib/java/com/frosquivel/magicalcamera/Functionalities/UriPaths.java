// Stand-in for the unserved library com.frosquivel.magicalcamera: access to the camera output path.
package com.frosquivel.magicalcamera.Functionalities;

import com.frosquivel.magicalcamera.Objects.UriPathsObject;

/**
 * Gives access to the path the camera app writes its photo to.
 */
public class UriPaths {

    private final UriPathsObject uriPathsObject = new UriPathsObject();

    public UriPathsObject getUriPathsObject() {
        return uriPathsObject;
    }
}
