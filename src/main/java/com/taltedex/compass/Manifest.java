package com.taltedex.compass;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name under this package's namespace.
         */
        public static final String TT_PANGOLIN = "com.taltedex.compass.openadsdk.permission.TT_PANGOLIN";
    }
}
