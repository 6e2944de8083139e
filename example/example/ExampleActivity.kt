/*
 * Runs a demo in onCreate. It fills a MetricsStorage and prints its JSON, then starts an install
 * referrer lookup, then sets up the ad SDK in test mode. When initialization reports back, a bid
 * token is fetched, and on the UI thread an interstitial is loaded and shown. When that ad closes
 * or fails, a rewarded ad follows the same way, and its end finishes the activity. Only the then
 * callbacks passed to showAd hold this chain together.
 */
package example

import android.app.Activity
import android.os.Bundle
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams
import com.eltenix.core.data.metrics.aggregated.ingamepurchase.InGamePurchaseMetric
import com.eltenix.core.data.metrics.aggregated.realpayment.RealPaymentMetric
import com.eltenix.core.data.metrics.simple.DeviceInfo
import com.eltenix.core.logic.MetricsStorage
import com.eltenix.core.logic.SDKClient
import com.eltenix.core.logic.referrer.InstallReferrerManager
import com.eltenix.core.logic.referrer.ReferrerCallback
import com.eltenix.core.logic.referrer.ReferrerHandler
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.AdnSdk
import org.json.JSONObject

/**
 * An app's screen that records a few metrics, then shows an interstitial and a rewarded ad.
 */
class ExampleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordMetrics()
        readInstallReferrer()

        AdnSdk.setHasUserConsent(true)
        AdnSdk.setTestMode(true)
        // The callback prints whether setup succeeded but asks for a bid token either way.
        AdnSdk.initialize(this, AdnMediationType.MAX) { success ->
            println("initialize: $success")
            AdnSdk.getBidToken { token ->
                runOnUiThread {
                    println("bid token: $token")
                    // The interstitial's then starts the rewarded ad, whose then finishes the
                    // activity; ExampleHost waits for that finish.
                    showAd("interstitial") { showAd("rewarded") { finish() } }
                }
            }
        }
    }

    private fun recordMetrics() {
        // Set first, so the NetworkStorage built from this config already exists when the metrics
        // below are added.
        SDKClient.getInstance().setServerConfig(JSONObject(SERVER_CONFIG))
        println("device info: ${DeviceInfo(this, "example-ad-id").toJSON()}")

        val storage = MetricsStorage()
        storage.setLevel(1, hashMapOf("coins" to 100), true)
        val params = CustomEventParams().apply {
            putString("boss", "Dragon")
            putInteger("attempts", 3)
            putDouble("health left", 0.25)
        }
        // addMetric's Boolean result is printed; this custom event goes to level 1 with one
        // string, one integer and one double param.
        println("custom event added: ${storage.addMetric(1, CustomEvent("boss fight", params))}")
        // Earned and spent below are booked against level 1 by number, even though level 2 has
        // been set by now.
        storage.setLevel(2, hashMapOf("coins" to 130), true)
        storage.addEarned(1, 50, "coins")
        storage.addSpent(1, 20, "coins")
        // The in-game purchase and the real payment both go to level 2.
        println("purchase added: ${storage.addMetric(2, InGamePurchaseMetric("sword", "item", 1, 20f, "coins"))}")
        println("payment added: ${storage.addMetric(2, RealPaymentMetric("coin pack", "order-1", 0.99f, "USD"))}")
        // toString(2) prints the JSON indented by two spaces.
        println("metrics storage: ${storage.toJSON().toString(2)}")
    }

    private fun readInstallReferrer() {
        // fetchReferrerProperties runs only inside the callback, and only when connected is true.
        val referrer = InstallReferrerManager(this, ReferrerHandler())
        referrer.connect(object : ReferrerCallback {
            override fun onConnectionFinished(connected: Boolean) {
                println("install referrer connected: $connected")
                if (connected) println("install referrer: ${referrer.fetchReferrerProperties()}")
            }

            override fun onInstallReferrerServiceDisconnected() {
                println("install referrer disconnected")
            }
        })
    }

    /**
     * Loads one full-screen ad of the given kind and shows it as soon as it has loaded. then runs
     * once the ad closes or fails to load or show, and this is what chains the ads in onCreate.
     */
    private fun showAd(kind: String, then: () -> Unit) {
        val listener = object : AdnFullscreenAdListener {
            override fun onAdLoaded(ad: AdnFullscreenAd) {
                println("$kind: loaded")
                ad.show()
            }

            override fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError) {
                println("$kind: load failed, $error")
                then()
            }

            override fun onAdShown(ad: AdnFullscreenAd) = println("$kind: shown")

            override fun onAdShowFailed(ad: AdnFullscreenAd, error: AdnAdError) {
                println("$kind: show failed, $error")
                then()
            }

            override fun onAdImpression(ad: AdnFullscreenAd) = println("$kind: impression")

            override fun onAdClicked(ad: AdnFullscreenAd) = println("$kind: clicked")

            override fun onAdRewarded(ad: AdnFullscreenAd) = println("$kind: rewarded")

            override fun onAdClosed(ad: AdnFullscreenAd) {
                println("$kind: closed")
                then()
            }
        }
        // Any kind other than "rewarded" gets an interstitial.
        val ad = if (kind == "rewarded") {
            AdnSdk.getRewardedAdInstance(this, listener)
        } else {
            AdnSdk.getInterstitialAdInstance(this, listener)
        }
        // The bid request is named "example-" plus the kind, e.g. "example-rewarded", and carries
        // the inline BID_PAYLOAD.
        ad.load(AdnAdRequest.bidRequest("example-$kind", BID_PAYLOAD))
    }

    companion object {
        /**
         * Four metric codes are listed as accepted, and the custom event param limit is 10 instead
         * of NetworkStorage's default of 20.
         */
        const val SERVER_CONFIG = """{"customEventParamsCount": 10, "metrics": ["di", "ce", "ip", "rp"]}"""
        const val BID_PAYLOAD = """{"adm": "<html><body>Example ad</body></html>", "crtype": "html",
            "bi": "example-bid", "lc": {"scbc": "#101010", "cbp": 1, "cbde": 1, "sbe": 1}}"""
    }
}
