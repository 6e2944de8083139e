/*
 * Static helpers that read device facts: ids from system settings and the build, screen size and
 * density from the display metrics, the time zone offset, and the current time. Only
 * getAdvertiserID is asynchronous; it answers through AdvertiserIdListener. Record timestamps in
 * AggregatedMetric come from getCurrentUnixTimeInMillis.
 */
package com.eltenix.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.eltenix.core.utils.log.CoreLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.TimeZone;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Asks Play services for the advertising id off the calling thread; the listener hears of it
     * only when Play services answered.
     */
    public static void getAdvertiserID(final Context context, final AdvertiserIdListener listener) {
        // Each call starts a new thread, and the listener runs on that thread, not on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    listener.onAdvertiserIdReceived(info.getId(), info.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    // The error goes to CoreLog with the exception attached, so its stack trace is
                    // kept.
                    CoreLog.e("ElteNix", "Get advertising id failed, message " + e.getMessage(), e);
                }
            }
        }, "AdvertiserId").start();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialId() {
        return Build.SERIAL;
    }

    /**
     * Width and height in pixels, the smaller first, whatever the orientation.
     */
    public static Point getScreenResolutionSorted(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. 1080x1920 in portrait and 1920x1080 in landscape both give (1080, 1920).
        return new Point(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Each side in pixels is divided by its own dpi to get inches. E.g. 1080/420 and 1920/420
        // give about 2.57 and 4.57, for a diagonal of about 5.25.
        return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The default time zone's offset from UTC now, in seconds.
     */
    public static int getTimeZoneOffset() {
        // getOffset includes daylight saving at this instant and returns milliseconds, so dividing
        // by 1000 gives e.g. 3600 for UTC+1 or -18000 for UTC-5.
        return TimeZone.getDefault().getOffset(getCurrentUnixTimeInMillis()) / 1000;
    }

    public static long getCurrentUnixTimeInMillis() {
        return System.currentTimeMillis();
    }
}
