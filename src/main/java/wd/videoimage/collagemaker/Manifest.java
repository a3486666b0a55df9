/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package wd.videoimage.collagemaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "wd.videoimage.collagemaker.permission.C2D_MESSAGE";
    }
}
