/*
 * Receives the outcome of an ad request: either the parsed ad data or an AdError.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError

interface RequestAdCallback {
    fun onRequestAdSuccess(data: AdData)

    fun onRequestAdFailed(error: AdError)
}
