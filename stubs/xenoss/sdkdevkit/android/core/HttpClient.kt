/*
 * Stand-in for the vendor's HTTP client factory, which is not served here: it hands on to ktor
 * (OkHttp engine) with JSON content negotiation and request timeouts.
 */
package xenoss.sdkdevkit.android.core

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

fun httpClientInstance(): HttpClient = HttpClient(OkHttp) {
    install(ContentNegotiation) { json() }
    install(HttpTimeout)
}
