/*
 * Reads the device's IMEI and Wi-Fi MAC address from the system services, and returns null when
 * the matching manager is not available.
 */
package com.eltenix.core.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class NetworkIdentifiers {
    private NetworkIdentifiers() {
    }

    /**
     * Needs READ_PHONE_STATE; without it the SecurityException reaches the caller.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getImei exists only from API level 26.
        return telephonyManager == null ? null : telephonyManager.getImei();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
    }
}
