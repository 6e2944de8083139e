/*
 * Turns an ad request's bid payload into ad data through AdRepository and reports the outcome to
 * RequestAdCallback. All of the work runs synchronously inside execute.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.service.injector.adRepositoryByInject
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.open.AdnAdRequest

/**
 * Runs one ad request through the ad repository and answers the callback.
 */
internal class RequestAdController(
    private val request: AdnAdRequest,
    private val callback: RequestAdCallback,
    private val adRepository: AdRepository = adRepositoryByInject()
) {
    fun execute() {
        // The when has only the BidRequest branch. A null payload becomes an empty string, which
        // then goes to the repository like any other payload.
        val payload = when (request) {
            is AdnAdRequest.BidRequest -> request.bidPayload.orEmpty()
        }
        // Every repository error is reported as INVALID_RESPONSE, code 3, and the exception itself
        // is not passed on to the callback.
        when (val result = adRepository.getAd(payload)) {
            is CallResult.Success -> callback.onRequestAdSuccess(result.data)
            is CallResult.Error -> callback.onRequestAdFailed(AdError.INVALID_RESPONSE)
        }
    }
}
