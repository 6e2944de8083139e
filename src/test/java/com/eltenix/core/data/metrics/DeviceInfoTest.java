/*
 * Checks the device metric's JSON under Robolectric. When an advertising id is passed in, the JSON
 * carries that id, the OS, the Android id from secure settings, a 40-digit hex odin and a d2dUdid
 * that does not depend on the id. It also has a screen size with width not above height, a
 * positive diagonal, and 0 for the rooted flag. When no id is passed and Play Services is absent,
 * neither the id nor the limit-ad-tracking flag ever appears.
 */
package com.eltenix.core.data.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.eltenix.core.data.metrics.simple.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void collectsDevicePropertiesWithTheGivenAdvertisingId() throws Exception {
        // The Android id is written into Robolectric's secure settings before the metric is built,
        // and the test expects the same value back.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JSONObject json = new DeviceInfo(context, "ad-1").toJSON();

        assertEquals("di", new DeviceInfo(context, "ad-1").getMetricCode());
        assertEquals("ad-1", json.getString("advertisingId"));
        assertEquals("Android", json.getString("deviceOS"));
        assertEquals("9774d56d682e549c", json.getString("androidId"));
        assertTrue(json.getString("odin").matches("[0-9a-f]{40}"));
        // Two metrics with different advertising ids give the same d2dUdid.
        assertEquals(json.getString("d2dUdid"), new DeviceInfo(context, "ad-2").toJSON().getString("d2dUdid"));
        String[] resolution = json.getString("screenResolution").split("x");
        // The resolution is written as width x height, and the width must not exceed the height.
        assertTrue(Integer.parseInt(resolution[0]) <= Integer.parseInt(resolution[1]));
        assertTrue(json.getDouble("inch") > 0);
        assertEquals(0, json.getInt("isRooted"));
        assertTrue(json.has("manufacturer") && json.has("model") && json.has("timeZoneOffset"));
    }

    @Test
    public void withoutPlayServicesTheAdvertisingIdNeverArrives() throws Exception {
        DeviceInfo info = new DeviceInfo(context);
        // The pause gives a late advertising id lookup time to arrive, so the absence checked
        // below is not merely an early read.
        Thread.sleep(200);

        JSONObject json = info.toJSON();
        assertFalse(json.has("advertisingId"));
        assertFalse(json.has("isLimitAdTrackingEnabled"));
        assertEquals("Android", json.getString("deviceOS"));
    }
}
