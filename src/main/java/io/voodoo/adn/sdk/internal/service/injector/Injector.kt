/*
 * Declares the shared services and a single process-wide slot for the implementation that callers
 * resolve through. setup must run before any instance() call. init must supply the context before
 * anything reads appContext. The top-level helpers look up the registered injector on every call
 * rather than keeping it.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.ktor.client.HttpClient
import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.tracker.InternalTracker
import kotlinx.serialization.json.Json

internal interface Injector {

    var appContext: Context

    val httpClient: HttpClient

    val jsonParser: Json

    val remoteApiService: RemoteApiService

    val trackerRepository: TrackerRepository

    val bidTokenRepository: BidTokenRepository

    val networkStateService: NetworkStateService

    val localDataService: LocalDataService

    val internalTracker: InternalTracker

    val adRepository: AdRepository

    /**
     * This is nullable, so an implementation may supply no logger.
     */
    val httpLogger: HttpLogger?

    fun init(context: Context) {
        // This only assigns the context, and calling it again overwrites the earlier value.
        appContext = context
    }

    companion object {
        /**
         * This stays null until setup runs, and a later setup replaces the earlier injector.
         */
        private var injector: Injector? = null

        /**
         * Throws IllegalArgumentException with this message if setup has not run.
         */
        fun instance() = requireNotNull(injector) {
            "[ADN] Injector not configured"
        }

        fun setup(
            injector: Injector
        ) {
            this.injector = injector
        }
    }
}

/**
 * Each helper calls instance() anew, so it throws before setup and uses whichever injector is
 * registered at that moment.
 */
internal fun localDataByInject(): LocalDataService =
    Injector.instance().localDataService

internal fun bidTokenRepositoryByInject(): BidTokenRepository =
    Injector.instance().bidTokenRepository

internal fun trackerByInject(): InternalTracker =
    Injector.instance().internalTracker

internal fun adRepositoryByInject(): AdRepository =
    Injector.instance().adRepository
