/*
 * Drives the public AdnSdk object end to end under Robolectric: initialization, the bid token,
 * interstitial and rewarded ads, failure codes and the tracker's sending. Before each test, the
 * SDK's injector is wrapped so that HTTP goes to a ktor MockEngine, which stores every request
 * body in batches and answers with collectorStatus. SDK state outlives each test, so name order
 * fixes the sequence. Ad callbacks are posted to the main looper, which waitFor idles while
 * polling.
 */
package io.voodoo.adn.sdk

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.toByteArray
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.voodoo.adn.sdk.internal.data.api.RemoteApiServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.TrackerRepositoryImpl
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateServiceImpl
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import io.voodoo.adn.sdk.internal.service.injector.Injector
import io.voodoo.adn.sdk.internal.service.tracker.InternalTracker
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.AdnSdk
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xenoss.sdkdevkit.android.adrenderer.FullscreenAdListener

/**
 * The SDK is one object for the whole run, so these run in name order: "a" before initialize.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdnSdkTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Thread-safe, because the mock engine may append from another thread while the test reads;
     * collectorStatus is the status every request gets.
     */
    private val batches = CopyOnWriteArrayList<JSONArray>()
    private var collectorStatus = HttpStatusCode.OK

    /** The SDK's own injector, with a collector on ktor's MockEngine in place of the network. */
    private inner class CollectorInjector(val sdkInjector: Injector) : Injector by sdkInjector {
        /**
         * Every request body is expected to be one JSON array of event objects; JSONArray throws
         * on anything else.
         */
        override val httpClient = HttpClient(MockEngine { request ->
            batches.add(JSONArray(String(request.body.toByteArray())))
            respond("", collectorStatus)
        }) {
            install(ContentNegotiation) { json() }
            install(HttpTimeout)
        }
        /**
         * Under by-delegation, the wrapped injector's own members keep using its own client, so
         * each service on the way to the network is rebuilt here on the mock client;
         * localDataService still comes from the SDK's injector.
         */
        override val remoteApiService = RemoteApiServiceImpl(httpClient)
        override val trackerRepository by lazy { TrackerRepositoryImpl(remoteApiService, localDataService) }
        override val networkStateService = NetworkStateServiceImpl(context)
        override val internalTracker by lazy { InternalTracker(trackerRepository, networkStateService) }
    }

    @Before
    fun useCollector() {
        // Called for its effect on AdnSdk before the injector is read; the result is discarded.
        AdnSdk.isInitialized()
        val injector = Injector.instance()
        // JUnit makes a new instance per test and the collector is bound to this instance's
        // batches, so an earlier wrapper is unwrapped and replaced, not nested.
        Injector.setup(CollectorInjector((injector as? CollectorInjector)?.sdkInjector ?: injector))
    }

    private class Recorder : AdnFullscreenAdListener {
        val events = CopyOnWriteArrayList<String>()
        override fun onAdLoaded(ad: AdnFullscreenAd) { events += "loaded" }
        override fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError) { events += "loadFailed:${error.code}" }
        override fun onAdShown(ad: AdnFullscreenAd) { events += "shown" }
        override fun onAdShowFailed(ad: AdnFullscreenAd, error: AdnAdError) { events += "showFailed:${error.code}" }
        override fun onAdImpression(ad: AdnFullscreenAd) { events += "impression" }
        override fun onAdClicked(ad: AdnFullscreenAd) { events += "clicked" }
        override fun onAdRewarded(ad: AdnFullscreenAd) { events += "rewarded" }
        override fun onAdClosed(ad: AdnFullscreenAd) { events += "closed" }
    }

    /**
     * Up to 500 rounds about 10 ms apart, roughly five seconds; each round runs what was posted to
     * the paused main looper, then checks.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun trackedEvents() = batches.flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }

    private fun trackedNames() = trackedEvents().map { it.getString("name") }

    /** Loads the example payload, then shows the ad once it is loaded, until it closes. */
    private fun loadAndShow(ad: AdnFullscreenAd, recorder: Recorder, beforeShow: () -> Unit = {}) {
        ad.load(AdnAdRequest.bidRequest("placement", payload))
        waitFor { recorder.events.contains("loaded") }
        beforeShow()
        // The second show is expected to leave no trace, since tests d and e assert exact event
        // lists.
        ad.show()
        ad.show()
        waitFor { recorder.events.contains("closed") }
    }

    /**
     * success is read right after the call, so the callback must run before initialize returns;
     * later tests initialize again and still expect true.
     */
    private fun initialize() {
        var success = false
        AdnSdk.initialize(context, AdnMediationType.MAX) { success = it }
        assertTrue(success)
    }

    private val payload = """{"adm":"<html>ad</html>","bi":"bid-7","lc":{"sbe":1}}"""

    @Test
    fun a_adsLoadedBeforeInitializeFail() {
        // Restores the SDK's own injector; the load fails with code 1 at once, since no waitFor
        // precedes the assert.
        Injector.setup((Injector.instance() as CollectorInjector).sdkInjector)
        val recorder = Recorder()
        AdnSdk.getInterstitialAdInstance(activity, recorder).load(AdnAdRequest.bidRequest("p", payload))
        assertEquals(listOf("loadFailed:1"), recorder.events)
    }

    @Test
    fun b_initializeTellsTheCallbackAndEveryListener() {
        var early = false
        // Subscribed before initialization, so it must fire then; the later subscriber must fire
        // at once.
        AdnSdk.subscribeOnSdkInitialized { early = true }
        assertFalse(AdnSdk.isInitialized())
        initialize()

        var late = false
        AdnSdk.subscribeOnSdkInitialized { late = true }
        assertTrue(AdnSdk.isInitialized() && early && late)
        assertEquals("1.0.2", AdnSdk.getVersion())
    }

    @Test
    fun c_bidTokenCarriesTheStoredSettings() {
        initialize()
        AdnSdk.setHasUserConsent(true)
        AdnSdk.setIsGDPRApplicable(true)
        AdnSdk.setIsAgeRestrictedUser(false)
        AdnSdk.setTestMode(true)
        AdnSdk.setVerbose(true)
        AdnSdk.setBidTokenExtraParams("""{"showNotDelivered":true}""")
        var token: String? = null
        AdnSdk.getBidToken { token = it }
        waitFor { token != null }

        // The token is JSON with the bundle id, mediation in lower case, the consent, GDPR and
        // test mode flags, coppa from the age-restricted flag, and the extra params as an object.
        val json = JSONObject(token!!)
        assertEquals(context.packageName, json.getString("bundle_id"))
        assertEquals("max", json.getString("mediation"))
        assertTrue(json.getBoolean("user_consent") && json.getBoolean("gdpr") && json.getBoolean("test_mode"))
        assertFalse(json.getBoolean("coppa"))
        assertTrue(json.getJSONObject("extra").getBoolean("showNotDelivered"))
        assertTrue(InternalLogger.isVerbose)
        // Settings persist into later tests, so verbose is turned off and the extra params are
        // replaced.
        AdnSdk.setBidTokenExtraParams("not json")
        AdnSdk.setVerbose(false)
    }

    @Test
    fun d_interstitialLoadsShowsOnceAndIsTracked() {
        initialize()
        val recorder = Recorder()
        val ad = AdnSdk.getInterstitialAdInstance(activity, recorder)
        // The click is fired on the ad as the renderer's listener, so it is recorded before show.
        loadAndShow(ad, recorder) {
            assertTrue(ad.canShow())
            (ad as FullscreenAdListener).onClick()
        }

        assertEquals(listOf("loaded", "clicked", "shown", "impression", "closed"), recorder.events)
        assertTrue(ad.isExpired)
        waitFor { trackedNames().containsAll(listOf("ad_loaded", "ad_click", "ad_shown", "ad_transition", "ad_close")) }
        val loaded = trackedEvents().first { it.getString("name") == "ad_loaded" }
        assertEquals("bid-7", loaded.getString("bid_id"))
        assertEquals("interstitial", loaded.getString("format"))
    }

    @Test
    fun e_rewardedAdRewardsOnCompletion() {
        initialize()
        val recorder = Recorder()
        loadAndShow(AdnSdk.getRewardedAdInstance(activity, recorder), recorder)

        // The renderer reports completion before hiding; of the two ads, only the rewarded one
        // turns that into a rewarded callback.
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), recorder.events)
    }

    @Test
    fun f_failuresReachTheListenerWithTheirError() {
        initialize()
        val recorder = Recorder()
        val ad = AdnSdk.getInterstitialAdInstance(activity, recorder)
        // Empty text, broken JSON and empty markup fail with codes 2, 3 and 4; the last comes from
        // the renderer's posted load, hence the waitFor.
        ad.load(AdnAdRequest.bidRequest("p", ""))
        ad.load(AdnAdRequest.bidRequest("p", "{not json"))
        ad.load(AdnAdRequest.bidRequest("p", """{"adm":""}"""))
        waitFor { recorder.events.size == 3 }
        // A timeout fired before the looper runs gives code 5; the next load still succeeds,
        // exactly once.
        ad.load(AdnAdRequest.bidRequest("p", payload))
        (ad as FullscreenAdListener).onLoadTimeout()
        ad.load(AdnAdRequest.bidRequest("p", payload))
        waitFor { recorder.events.contains("loaded") }
        (ad as FullscreenAdListener).onShowError()

        assertEquals(listOf("loadFailed:2", "loadFailed:3", "loadFailed:4", "loadFailed:5", "loaded", "showFailed:6"), recorder.events)
        assertFalse(ad.canShow())
        // The four load failures and the show failure each give one ad_error.
        waitFor { trackedNames().count { it == "ad_error" } == 5 }
        assertTrue(trackedEvents().any { it.optString("error_desc") == "No markup to render" })
    }

    @Test
    fun g_trackerQueuesWhileOfflineAndAfterAFailedSend() {
        initialize()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // No listener; renderer callbacks are fired straight on the ad, so only tracking is
        // exercised.
        val ad = AdnSdk.getInterstitialAdInstance(activity, null) as FullscreenAdListener
        ad.onClick()
        ad.onSkip()
        // Gives a send the time to happen, so the empty list shows that both events were held
        // while offline.
        Thread.sleep(100)
        assertTrue(batches.isEmpty())

        shadowOf(connectivity).setActiveNetworkInfo(online)
        collectorStatus = HttpStatusCode.InternalServerError
        ad.onClick()
        waitFor { batches.size == 1 }
        // Back online, the next event sends the two held ones with it, three in one batch, which
        // the collector answers with 500.
        assertEquals(3, batches[0].length())
        // Lets the failed send finish before the status goes back to OK.
        Thread.sleep(100)

        collectorStatus = HttpStatusCode.OK
        ad.onHide()
        waitFor { batches.size == 2 }
        val names = (0 until batches[1].length()).map { batches[1].getJSONObject(it).getString("name") }
        // The failed batch's events are sent again: both clicks come back next to ad_close and
        // ad_transition, sorted because order within a batch is not asserted.
        assertEquals(listOf("ad_click", "ad_click", "ad_close", "ad_transition"), names.sorted())
    }
}
