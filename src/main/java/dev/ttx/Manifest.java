/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package dev.ttx;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "dev.ttx.logistplus_prepare.permission.C2D_MESSAGE";
    }

}
