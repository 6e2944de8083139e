/*
 * Lists the SDK's ad errors, each with a numeric code and a message. toAdnAdError maps an error to
 * the public AdnAdError with the same code and message.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

enum class AdError(val code: Int, val desc: String) {
    SDK_NOT_INIT(1, "SDK is not initialized"),
    EMPTY_RESPONSE(2, "Bid payload is empty"),
    INVALID_RESPONSE(3, "Bid payload could not be parsed"),
    LOAD_AD_ERROR(4, "Ad failed to load"),
    LOAD_TIMEOUT(5, "Ad load timed out"),
    SHOW_AD_ERROR(6, "Ad failed to show")
}

fun AdError.toAdnAdError() = AdnAdError(code = code, message = desc)
