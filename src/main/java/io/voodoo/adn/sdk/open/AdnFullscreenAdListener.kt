package io.voodoo.adn.sdk.open

/**
 * Hears what happens to a fullscreen ad, from its load to its close
 */
interface AdnFullscreenAdListener : AdnAdListener {
    /**
     * Every callback passes the ad, so one listener can serve several ads.
     */
    fun onAdLoaded(ad: AdnFullscreenAd)

    fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError)

    fun onAdShown(ad: AdnFullscreenAd)

    fun onAdShowFailed(ad: AdnFullscreenAd, error: AdnAdError)

    fun onAdImpression(ad: AdnFullscreenAd)

    fun onAdClicked(ad: AdnFullscreenAd)

    /**
     * Rewarded ads only: the user watched the ad to its end
     */
    fun onAdRewarded(ad: AdnFullscreenAd)

    fun onAdClosed(ad: AdnFullscreenAd)
}
