package com.eltenix.core.utils;

import android.os.Build;

import java.io.File;

public final class RootDetector {
    /**
     * A fixed list; an su binary anywhere else is not found.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    private RootDetector() {
    }

    /**
     * Rooted when the build is signed with test keys or an su binary is found.
     */
    public static boolean isDeviceRooted() {
        // TAGS can be null, so it is checked first.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Only existence is checked, not whether the file can run. The first hit returns.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
