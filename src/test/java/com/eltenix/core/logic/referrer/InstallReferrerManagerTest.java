/*
 * Checks InstallReferrerManager under Robolectric. With no Play Store package, connecting reports
 * failure and no referrer properties come back. With a test Play Store whose referrer service
 * returns a given string, the manager connects, decodes that string and parses its UTM values. The
 * callback records each outcome in a one-slot array, which the tests read after idling the main
 * looper.
 */
package com.eltenix.core.logic.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.eltenix.core.data.consts.ReferralProperty;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {
    private static final String PLAY_STORE = "com.android.vending";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts as null, so the Boolean.TRUE and Boolean.FALSE checks tell a real answer apart from
     * no callback at all.
     */
    private final Boolean[] connected = new Boolean[1];
    private final ReferrerCallback callback = new ReferrerCallback() {
        @Override
        public void onConnectionFinished(boolean isConnected) {
            connected[0] = isConnected;
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // A service disconnect is recorded the same way as a failed connection.
            connected[0] = false;
        }
    };

    @Test
    public void withoutPlayStoreItDoesNotConnect() throws Exception {
        InstallReferrerManager manager = new InstallReferrerManager(context, new ReferrerHandler());
        manager.connect(callback);
        // Idling the main looper runs the queued connection work and its callback before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.FALSE, connected[0]);
        assertTrue(manager.fetchReferrerProperties().isEmpty());
    }

    /** The test's own Play Store: a package, its referrer service, and a binder answering it. */
    private void installPlayStore(final String referrer) {
        // Registers a package under the Play Store name with a version code.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PLAY_STORE;
        packageInfo.setLongVersionCode(80837300);
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ComponentName service = new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The resolve info and the service binding below are both keyed on this intent's action
        // and component.
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PLAY_STORE;
        resolveInfo.serviceInfo.name = service.getClassName();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        // Binding that intent yields this stub, whose c returns a bundle with install_referrer set
        // to the test's string.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        return details;
                    }
                });
    }

    @Test
    public void withPlayStoreItConnectsAndParsesTheDecodedReferrer() throws Exception {
        // After one decode this reads
        // utm_source=newsletter&utm_campaign=spring%20sale&gclid=abc&utm_medium. The campaign
        // keeps one level of encoding, and utm_medium has no value.
        installPlayStore("utm_source%3Dnewsletter%26utm_campaign%3Dspring%2520sale%26gclid%3Dabc%26utm_medium");
        InstallReferrerManager manager = new InstallReferrerManager(context, new ReferrerHandler());
        manager.connect(callback);
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.TRUE, connected[0]);
        HashMap<ReferralProperty, String> properties = manager.fetchReferrerProperties();
        // Two properties only: gclid and the utm_medium without a value add none.
        assertEquals(2, properties.size());
        assertEquals("newsletter", properties.get(ReferralProperty.SOURCE));
        assertEquals("spring%20sale", properties.get(ReferralProperty.CAMPAIGN));
        manager.disconnect();

        // After disconnect the manager returns no referrer properties.
        assertTrue(manager.fetchReferrerProperties().isEmpty());
        // Connecting again after disconnect reports a failed connection.
        manager.connect(callback);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, connected[0]);
    }
}
