/*
 * Checks how custom events, in-game purchases and real payments merge their entries and serialize
 * them to JSON. Custom events and real payments group their entries by name in toJSON, while
 * in-game purchases keep a flat list of entries. Names, keys and string values come out
 * form-encoded, so level up becomes level+up. The param limit depends on the server config held by
 * the SDKClient singleton.
 */
package com.eltenix.core.data.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.data.metrics.aggregated.ingamepurchase.InGamePurchaseMetric;
import com.eltenix.core.data.metrics.aggregated.realpayment.RealPaymentMetric;
import com.eltenix.core.logic.SDKClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AggregatedMetricsTest {
    /**
     * The singleton outlives each test, so a config set by one test would otherwise leak into the
     * next one.
     */
    @After
    public void dropServerConfig() {
        SDKClient.getInstance().setServerConfig(null);
    }

    @Test
    public void customEventKeepsEncodedTypedParamsAndMergesByName() throws Exception {
        CustomEventParams params = new CustomEventParams();
        // The expected values show form encoding with UTF-8: ë becomes %C3%AB, & becomes %26 and a
        // space becomes +, in keys as well as values.
        params.putString("player name", "Zoë & co");
        params.putInteger("score", 7);
        params.putDouble("ratio", 0.5);
        CustomEvent event = new CustomEvent("level up", params);
        // Merging counts entries: the original plus two added ones gives a size of 3, even though
        // one of them has another name.
        event.addEntry(new CustomEvent("level up", new CustomEventParams()));
        event.addEntry(new CustomEvent("quit", new CustomEventParams()));

        assertEquals("Zo%C3%AB+%26+co", params.getStringParams().get("player+name"));
        assertEquals(7, params.getNumberParams().get("score"));
        assertEquals(3, event.size());
        // A null entry is refused with false.
        assertFalse(event.addEntry(null));
        JSONArray groups = event.toJSON().getJSONArray("entries");
        assertEquals(2, groups.length());
        // The test does not rely on group order in the array, so it picks the level-up group by
        // its encoded name.
        JSONObject levelUp = groups.getJSONObject(0).getString("name").equals("level+up") ? groups.getJSONObject(0) : groups.getJSONObject(1);
        JSONObject record = levelUp.getJSONArray("entries").getJSONObject(0);
        assertEquals("Zo%C3%AB+%26+co", record.getJSONObject("params").getString("player+name"));
        // Each record carries the current session id from the SDK's data storage.
        assertEquals(SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId(), record.getLong("sessionId"));
        // The original event and the merged one with empty params share one level-up group, giving
        // 2 entries.
        assertEquals(2, levelUp.getJSONArray("entries").length());
    }

    @Test
    public void customEventParamsStopAtTheServerLimitOrTwenty() throws Exception {
        CustomEventParams params = new CustomEventParams();
        // With no server config, 25 puts stop at 20 params and the last 5 are dropped.
        for (int i = 0; i < 25; i++) {
            params.putLong("key" + i, i);
        }
        assertEquals(20, params.getParamCount());

        // With customEventParamsCount set to 2, the limit counts params of every type together: a
        // string and a float fill it, so the put for c is dropped.
        SDKClient.getInstance().setServerConfig(new JSONObject("{\"customEventParamsCount\":2}"));
        params = new CustomEventParams();
        params.putString("a", "1");
        params.putFloat("b", 2f);
        params.putString("c", "3");
        assertEquals(2, params.getParamCount());
        assertFalse(params.getStringParams().containsKey("c"));
    }

    @Test
    public void inGamePurchasesAppendOnMergeAndKeepTheirFields() throws Exception {
        InGamePurchaseMetric metric = new InGamePurchaseMetric("p1", "coins", 100, 0.99f, "USD");
        // Merging appends p2 as a second entry and returns true, while the metric's own getters
        // still report the first purchase.
        assertTrue(metric.addEntry(new InGamePurchaseMetric("p2", "gems", 5, 1.99f, "EUR")));
        // The assertions read this parameter from the second entry, the one added last.
        metric.addRecordParameter("level", 3);

        JSONArray entries = metric.toJSON().getJSONArray("entries");
        assertEquals(2, metric.size());
        assertEquals("p1", metric.getPurchaseId());
        JSONObject second = entries.getJSONObject(1);
        assertEquals("p2", second.getString("purchaseId"));
        assertEquals(5, second.getInt("purchaseAmount"));
        assertEquals("EUR", second.getString("purchasePriceCurrency"));
        assertEquals("gems", second.getString("purchaseType"));
        assertEquals(3, second.getInt("level"));
        // Each entry gets a positive timestamp when it is created.
        assertTrue(second.getLong("timestamp") > 0);
    }

    @Test
    public void realPaymentsGroupByNameAndReportTheirMerge() throws Exception {
        RealPaymentMetric metric = new RealPaymentMetric("pack", "order-1", 4.99f, "USD");
        // Both pack payments and the vip pass payment are accepted, giving 3 entries in 2 name
        // groups.
        assertTrue(metric.addEntry(new RealPaymentMetric("pack", "order-2", 1.99f, "USD")));
        assertTrue(metric.addEntry(new RealPaymentMetric("vip pass", "order-3", 9.99f, "EUR")));
        assertFalse(metric.addEntry(null));

        assertEquals(3, metric.size());
        JSONArray groups = metric.toJSON().getJSONArray("entries");
        assertEquals(2, groups.length());
        // Groups are checked by name, not by position, because their order is not relied on.
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (group.getString("name").equals("vip+pass")) {
                JSONObject payment = group.getJSONArray("entries").getJSONObject(0);
                assertEquals("order-3", payment.getString("orderId"));
                assertEquals("EUR", payment.getString("currencyCode"));
                // The float 9.99f read back as a double is not exactly 9.99, which is why the
                // 0.001 tolerance is needed.
                assertEquals(9.99, payment.getDouble("price"), 0.001);
            } else {
                assertEquals(2, group.getJSONArray("entries").length());
            }
        }
    }
}
