/*
 * Declares the repository contracts: turn a bid payload into ad data, fetch a bid token, and send
 * a batch of tracking events. Parsing and sending report their failures through CallResult instead
 * of throwing.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent

interface AdRepository {
    /**
     * Turns a bid payload into the ad it carries.
     */
    fun getAd(bidPayload: String): CallResult<AdData>
}

interface BidTokenRepository {
    suspend fun getBidToken(): String
}

interface TrackerRepository {
    suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit>
}
