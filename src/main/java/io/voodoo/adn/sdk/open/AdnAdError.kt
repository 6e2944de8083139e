package io.voodoo.adn.sdk.open

/**
 * Why an ad failed to load or to show
 */
data class AdnAdError(val code: Int, val message: String)
