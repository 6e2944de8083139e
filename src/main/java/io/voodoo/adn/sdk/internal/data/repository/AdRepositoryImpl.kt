/*
 * Turns a bid payload string into AdData by decoding it as a BidResponse and mapping the result.
 * Any exception, from parsing or from the mapping, comes back as an error result instead of being
 * thrown.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.data.model.toAdData
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import kotlinx.serialization.json.Json

internal class AdRepositoryImpl(private val jsonParser: Json) : AdRepository {
    override fun getAd(bidPayload: String): CallResult<AdData> {
        return try {
            CallResult.success(jsonParser.decodeFromString<BidResponse>(bidPayload).toAdData())
        } catch (e: Exception) {
            CallResult.error(e)
        }
    }
}
