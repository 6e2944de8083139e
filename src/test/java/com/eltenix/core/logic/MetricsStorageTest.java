/*
 * Checks MetricsStorage. It keeps metrics per level together with currency balances and earned,
 * spent and bought totals, and serializes them to JSON keyed by level number. Which metric codes
 * it accepts comes from the server config on the SDKClient singleton, so Before allows di, ce, ip,
 * rp and pl and After drops that config again. Further tests cover totals carried to the next
 * level, people data moved between storages, copying upper levels, clearing, and the storage's
 * lock making setLevel and toJSON wait.
 */
package com.eltenix.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.data.metrics.aggregated.ingamepurchase.InGamePurchaseMetric;
import com.eltenix.core.data.metrics.aggregated.people.AggregatedPeopleMetric;
import com.eltenix.core.data.metrics.aggregated.realpayment.RealPaymentMetric;
import com.eltenix.core.data.metrics.simple.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricsStorageTest {
    @Before
    public void allowMetrics() throws Exception {
        // Codes missing from this list are refused by addMetric, as the second test shows.
        SDKClient.getInstance().setServerConfig(new JSONObject("{\"metrics\":[\"di\",\"ce\",\"ip\",\"rp\",\"pl\"]}"));
    }

    @After
    public void dropServerConfig() {
        SDKClient.getInstance().setServerConfig(null);
    }

    /**
     * Builds a map with a single currency for setLevel.
     */
    private static HashMap<String, Integer> balance(String currency, int amount) {
        HashMap<String, Integer> balance = new HashMap<>();
        balance.put(currency, amount);
        return balance;
    }

    @Test
    public void storesMetricsPerLevelWithTotalsAndSerializes() throws Exception {
        MetricsStorage storage = new MetricsStorage();
        storage.setLevel(1, balance("gold coin", 10), true);
        storage.setLevel(2, balance("gold coin", 25), true);
        // These totals are given for level 1 after setLevel(2). The assertions find them under
        // level 2, and level 1 does not appear in the JSON at all.
        storage.addEarned(1, 20, "gold coin");
        storage.addSpent(1, 5, "gold coin");
        storage.addBought(1, 1, "sword");
        // Each metric the config accepts makes addMetric return true.
        assertTrue(storage.addMetric(2, new DeviceInfo(RuntimeEnvironment.getApplication(), "ad-1")));
        assertTrue(storage.addMetric(2, new InGamePurchaseMetric("p1", "coins", 100, 0.99f, "USD")));
        // The in-progress list is attached to this payment and later shows up, form-encoded, as
        // its inProgress array.
        assertTrue(storage.addMetricInProgress(2, new RealPaymentMetric("pack", "o1", 4.99f, "USD"), new ArrayList<>(Arrays.asList("boss fight"))));
        assertTrue(storage.addMetric(2, new RealPaymentMetric("pack", "o2", 1.99f, "USD")));

        // The size is six although only four metrics were added; in the last test a lone setLevel
        // also leaves a size of 1.
        assertEquals(6, storage.size());
        assertTrue(storage.hasMetric("rp"));
        assertFalse(storage.hasMetric("ce"));
        JSONObject level = storage.toJSON().getJSONObject("2");
        assertFalse(storage.toJSON().has("1"));
        // Keys are form-encoded, so gold coin becomes gold+coin, and the balance is the one given
        // at level 2.
        assertEquals(25, level.getJSONObject("balance").getInt("gold+coin"));
        assertEquals(20, level.getJSONObject("earned").getInt("gold+coin"));
        assertEquals(5, level.getJSONObject("spent").getInt("gold+coin"));
        assertEquals(1, level.getJSONObject("bought").getInt("sword"));
        assertTrue(level.getLong("sessionId") > 0);
        JSONObject events = level.getJSONObject("events");
        assertEquals("ad-1", events.getJSONArray("di").getJSONObject(0).getString("advertisingId"));
        assertEquals("p1", events.getJSONArray("ip").getJSONObject(0).getString("purchaseId"));
        JSONObject payments = events.getJSONArray("rp").getJSONObject(0);
        // The two pack payments merge into one group with two entries.
        assertEquals(2, payments.getJSONArray("entries").length());
        // The in-progress payment was added first and is the first entry, so entries keep the
        // order they were added in.
        assertEquals("boss+fight", payments.getJSONArray("entries").getJSONObject(0).getJSONArray("inProgress").getString(0));
    }

    @Test
    public void refusesMetricsWithoutOrAgainstTheServerConfig() throws Exception {
        MetricsStorage storage = new MetricsStorage();
        // With no server config at all, every metric is refused.
        SDKClient.getInstance().setServerConfig(null);
        assertFalse(storage.addMetric(1, new InGamePurchaseMetric("p1", "coins", 1, 1f, "USD")));

        SDKClient.getInstance().setServerConfig(new JSONObject("{\"metrics\":[\"ip\"]}"));
        // A config that lists only ip refuses custom events, and a null metric is refused as well.
        assertFalse(storage.addMetric(1, new CustomEvent("start", new CustomEventParams())));
        assertFalse(storage.addMetric(1, null));
        assertTrue(storage.addMetric(1, new InGamePurchaseMetric("p1", "coins", 1, 1f, "USD")));
        assertEquals(1, storage.size());
        assertFalse(storage.hasMetric("ce"));
    }

    @Test
    public void totalsGoToTheNextLevel() throws Exception {
        // Earned gems recorded at level 5 show up under level 6 once setLevel(6) has run: 3 gems
        // added at 5 are read back from 6.
        MetricsStorage storage = new MetricsStorage(5);
        storage.addEarned(5, 3, "gems");
        storage.setLevel(6, null, true);
        storage.addMetric(6, new InGamePurchaseMetric("p1", "coins", 1, 1f, "USD"));

        assertEquals(3, storage.toJSON().getJSONObject("6").getJSONObject("earned").getInt("gems"));
    }

    @Test
    public void absorbsPeopleDataCopiesUpperLevelsAndClears() throws Exception {
        // other has people data at levels 3 and 1, and storage has its own people data at level 1.
        MetricsStorage other = new MetricsStorage();
        other.addMetric(3, new AggregatedPeopleMetric(Collections.<String, Object>singletonMap("name", "Ann")));
        other.addMetric(1, new AggregatedPeopleMetric(Collections.<String, Object>singletonMap("age", 30)));
        MetricsStorage storage = new MetricsStorage();
        storage.addMetric(1, new AggregatedPeopleMetric(Collections.<String, Object>singletonMap("age", 29)));

        // After absorbing, other has no people data left. Level 1 holds both people entries, and
        // level 3 arrives from other.
        storage.absorbPeopleData(other);
        assertFalse(other.hasMetric("pl"));
        assertEquals(2, storage.toJSON().getJSONObject("1").getJSONObject("events").getJSONArray("pl").length());
        assertEquals("Ann", storage.toJSON().getJSONObject("3").getJSONObject("events").getJSONArray("pl").getJSONObject(0).getString("name"));

        MetricsStorage copy = new MetricsStorage();
        // Only levels above 2 are copied, so level 3 comes across and level 1 does not.
        copy.copyLevelsAbove(2, storage);
        assertTrue(copy.hasMetric("pl"));
        assertNull(copy.toJSON().optJSONObject("1"));
        assertNotNull(copy.toJSON().optJSONObject("3"));

        // clearAll empties every level, so toJSON gives an empty object.
        storage.clearAll();
        assertFalse(storage.hasMetric("pl"));
        assertEquals(0, storage.toJSON().length());
    }

    @Test
    public void setLevelAndToJsonWaitForAMetricBeingAdded() throws Exception {
        final MetricsStorage storage = new MetricsStorage();
        // setLevel and toJSON each run on their own thread, and both start while the test holds
        // the storage's monitor.
        Thread setLevel = new Thread(() -> storage.setLevel(3, null, true));
        Thread toJson = new Thread(storage::toJSON);
        // Holds the storage's lock, as addMetricInProgress does while it adds a metric.
        synchronized (storage) {
            setLevel.start();
            toJson.start();
            // BLOCKED shows each method waits for the storage object's own monitor; a method
            // without that lock would run through and end TERMINATED.
            assertEquals(Thread.State.BLOCKED, settledState(setLevel));
            assertEquals(Thread.State.BLOCKED, settledState(toJson));
        }
        // Once the monitor is released both threads finish, leaving a size of 1 after one setLevel
        // and one toJSON.
        setLevel.join();
        toJson.join();
        assertEquals(1, storage.size());
    }

    /**
     * Polls every 5 ms for up to 5 seconds until the thread is BLOCKED or TERMINATED. On timeout
     * it returns the current state, such as RUNNABLE, which then fails the assertion.
     */
    private static Thread.State settledState(Thread thread) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (thread.getState() != Thread.State.BLOCKED && thread.getState() != Thread.State.TERMINATED
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        return thread.getState();
    }
}
