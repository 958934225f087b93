package com.taltedex.compass;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name under this package's namespace.
         */
        public static final String TT_PANGOLIN = "com.taltedex.compass.openadsdk.permission.TT_PANGOLIN";
        /**
         * Signature permission that only this app holds; keeps the download receivers private
         * below API 33.
         */
        public static final String DOWNLOAD_BROADCAST = "com.taltedex.compass.permission.DOWNLOAD_BROADCAST";
    }
}
