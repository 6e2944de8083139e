package io.voodoo.adn.sdk.internal.data.utils

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.json.Json

/**
 * Unknown keys are skipped, and a nullable key that is missing decodes as null.
 */
fun jsonParserInstance(): Json = Json {
    ignoreUnknownKeys = true
    // This also leaves null properties out when encoding.
    explicitNulls = false
}

/**
 * Needs the client's HttpTimeout plugin.
 */
fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) = timeout {
    requestTimeoutMillis = millis
}

/**
 * Now, in UTC, as ISO 8601 with milliseconds.
 */
fun utcNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}.format(Date())
