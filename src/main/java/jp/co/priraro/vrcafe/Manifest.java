/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package jp.co.priraro.vrcafe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.priraro.vrcafe.permission.C2D_MESSAGE";
    }
}
