/*
 * Builds a device-description metric by filling a parameter set with OS, screen, hardware, network
 * and identifier values. Both constructors call addCommonParams, which runs each lookup in turn.
 * Most lookups sit in their own try block, so a failing source is logged and skipped while the
 * rest still run. The constructors differ only in how the advertising id arrives: it is either
 * obtained through a listener or passed in directly.
 */
package com.eltenix.core.data.metrics.simple;

import ids.OdinIdProvider;
import ids.UdidProvider;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.AdvertiserIdListener;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.NetworkIdentifiers;
import com.eltenix.core.utils.RootDetector;
import com.eltenix.core.utils.log.CoreLog;

public final class DeviceInfo extends Metric {
    private static final long serialVersionUID = 3;

    public DeviceInfo(Context context) {
        super("Device Info", "di");
        // The listener adds the advertising id only when it is non-null and non-empty, but it adds
        // the limit-ad-tracking flag on every callback.
        DeviceUtils.getAdvertiserID(context, new AdvertiserIdListener() {
            @Override
            public void onAdvertiserIdReceived(String advertisingId, boolean LAT) {
                if (!(advertisingId == null || advertisingId.equals(""))) {
                    DeviceInfo.this.addParameter("advertisingId", advertisingId);
                }
                DeviceInfo.this.addParameter("isLimitAdTrackingEnabled", LAT);
            }
        });
        addCommonParams(context);
    }

    public DeviceInfo(Context context, String advertisingId) {
        super("Device Info", "di");
        // The given id is added as is, with no null or empty check.
        addParameter("advertisingId", advertisingId);
        addCommonParams(context);
    }

    private void addRootedFlag() {
        try {
            // Recorded as 1 or 0 rather than as a boolean; if the check throws, the key is left
            // out.
            addParameter("isRooted", RootDetector.isDeviceRooted() ? 1 : 0);
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get is device rooted failed, message %s", e.getMessage()), e);
        }
    }

    /**
     * Each of the three ids has its own try block, so a failure in one still lets the next be
     * recorded.
     */
    private void addDeviceIds(Context context) {
        try {
            addParameter("androidId", DeviceUtils.getAndroidID(context));
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get ID failed, message %s", e.getMessage()), e);
        }
        try {
            addParameter("odin", OdinIdProvider.getOdin(context));
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get ID failed, message %s", e.getMessage()), e);
        }
        try {
            addParameter("d2dUdid", UdidProvider.getUdid(context));
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get ID failed, message %s", e.getMessage()), e);
        }
    }

    private void addSerialId() {
        try {
            String serialId = DeviceUtils.getSerialId();
            // A null serial is left out rather than stored.
            if (serialId != null) {
                addParameter("serialId", serialId);
            }
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get serial number failed, message %s", e.getMessage()), e);
        }
    }

    private void addScreenParams(Context context) {
        try {
            Point point = DeviceUtils.getScreenResolutionSorted(context);
            // Written as x then y joined by "x", so a point of (1080, 1920) becomes "1080x1920".
            addParameter("screenResolution", point.x + "x" + point.y);
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get device resolution failed, message %s", e.getMessage()), e);
        }
        // Dpi and inches are fetched independently, so either can be missing while the resolution
        // is present.
        try {
            addParameter("screenDpi", DeviceUtils.getScreenDpi(context));
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get device resolution failed, message %s", e.getMessage()), e);
        }
        try {
            addParameter("inch", DeviceUtils.getScreenInches(context));
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get device resolution failed, message %s", e.getMessage()), e);
        }
    }

    private void addImei(Context context) {
        try {
            String imei = NetworkIdentifiers.getImei(context);
            // The IMEI is added only when it is present and non-empty.
            if (imei != null && !imei.equals("")) {
                addParameter("imei", imei);
            }
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get IMEI failed, message %s", e.getMessage()), e);
        }
    }

    /**
     * The order here sets when each key is added. The Build and DeviceUtils lookups for
     * deviceVersion, manufacturer, model and timeZoneOffset have no try block, so an exception
     * from any of them leaves this method and the constructor.
     */
    private void addCommonParams(Context context) {
        addSerialId();
        addParameter("deviceVersion", Build.VERSION.RELEASE);
        addScreenParams(context);
        addParameter("deviceOS", "Android");
        addRootedFlag();
        addMacAddress(context);
        addImei(context);
        addDeviceIds(context);
        addParameter("manufacturer", DeviceUtils.getManufacturer());
        addParameter("model", DeviceUtils.getModel());
        addParameter("timeZoneOffset", DeviceUtils.getTimeZoneOffset());
    }

    private void addMacAddress(Context context) {
        try {
            String mac = NetworkIdentifiers.getMacAddress(context);
            // An empty MAC is skipped; a null one throws at equals and is then caught and logged
            // like any other failure.
            if (!mac.equals("")) {
                addParameter("macWifi", mac);
            }
        } catch (Exception e) {
            CoreLog.e("ElteNix", String.format("Get mac address failed, message %s", e.getMessage()), e);
        }
    }
}
