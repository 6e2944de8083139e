/*
 * Sends a batch of tracking events as a JSON POST to a fixed collector URL with an 8-second
 * request timeout. The result is returned as a CallResult instead of a thrown exception.
 */
package io.voodoo.adn.sdk.internal.data.api

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.requestTimeoutMillis
import io.voodoo.adn.sdk.internal.logger.InternalLogger

internal class RemoteApiServiceImpl(private val httpClient: HttpClient) : RemoteApiService {
    override suspend fun sendTrackingEvents(eventsBody: List<TrackingEventBody>?): CallResult<Unit> {
        return try {
            val res =
                httpClient.post {
                    requestTimeoutMillis(TIMEOUT_MILLIS)
                    url("https://collector.example/sdk")
                    contentType(ContentType.Application.Json)
                    setBody(eventsBody)
                }

            // Any status outside 2xx becomes an error carrying the status text. The response body
            // is never read.
            if (res.status.isSuccess()) {
                CallResult.success()
            } else {
                CallResult.error(Exception("Http Error status: ${res.status}"))
            }
        } catch (e: Exception) {
            InternalLogger.e(TAG, e)
            CallResult.error(e)
        }
    }

    companion object {
        const val TAG = "RemoteApiService"
        /**
         * 8_000 ms, which is 8 seconds for the whole request.
         */
        const val TIMEOUT_MILLIS = 8_000L
    }
}
