package io.voodoo.adn.sdk.open

/**
 * A fullscreen ad: interstitial or rewarded
 */
interface AdnFullscreenAd : AdnAd
