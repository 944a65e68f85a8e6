package vr.gvr.platform.unity;

public final class Manifest {
    public static final class permission {
        /**
         * Holds the vrcafe package name, not this package's, matching
         * jp.co.priraro.vrcafe.Manifest.
         */
        public static final String C2D_MESSAGE = "jp.co.priraro.vrcafe.permission.C2D_MESSAGE";
    }
}
