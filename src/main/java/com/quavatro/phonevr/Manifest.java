package com.quavatro.phonevr;

/**
 * Permission name constants for this app. The app-scoped names share the package prefix, and the
 * rest are platform permissions.
 */
public final class Manifest {
    public static final class permission {
        /**
         * App-defined permissions use the package name as prefix, so they stay apart from other
         * apps.
         */
        public static final String ACCESS_USER = "com.quavatro.phonevr.ACCESS_USER";
        /**
         * Allows an application to modify the current configuration, such as
         * locale.
         */
        public static final String CHANGE_CONFIGURATION = "android.permission.CHANGE_CONFIGURATION";
        /**
         * Push permission names; the receivers declared in the manifest match against these exact
         * strings.
         */
        public static final String JPUSH_MESSAGE = "com.quavatro.phonevr.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.quavatro.phonevr.permission.MIPUSH_RECEIVE";
        /**
         * Allows unmount and mount file systems for removable storage.
         */
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        public static final String PERMISSION_MONITOR_INKE_CONNECTION = "com.quavatro.phonevr.PERMISSION_MONITOR_INKE_CONNECTION";
        public static final String PROCESS_PUSH_MSG = "com.quavatro.phonevr.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.quavatro.phonevr.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.quavatro.phonevr.permission.PUSH_WRITE_PROVIDER";
        /**
         * Allows an application to read the low-level system log files. These can
         * contain slightly private information, but should never contain
         * anything debilitating.
         */
        public static final String READ_LOGS = "android.permission.READ_LOGS";
    }
}
