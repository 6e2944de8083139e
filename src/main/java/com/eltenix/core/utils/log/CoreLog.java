/*
 * Thin wrappers over android.util.Log that pass the tag and message on unchanged; the
 * three-argument e also logs the throwable's stack trace.
 */
package com.eltenix.core.utils.log;

import android.util.Log;

public final class CoreLog {
    private CoreLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
