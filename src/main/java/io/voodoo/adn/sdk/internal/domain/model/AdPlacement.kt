/*
 * Names the two fullscreen ad formats with their tracking strings, and the states an ad goes
 * through.
 */
package io.voodoo.adn.sdk.internal.domain.model

enum class AdPlacement(val trackingValue: String) {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded")
}

enum class AdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWN,
    CLOSED
}
