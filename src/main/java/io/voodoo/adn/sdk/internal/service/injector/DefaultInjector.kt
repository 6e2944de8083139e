/*
 * Builds the SDK's services on demand. Each dependency is created by lazy on its first read and
 * then reused, and it pulls in whatever it needs, so services are created in order of use, not in
 * the order they are declared. Only networkStateService reads appContext, so appContext must be
 * assigned before that service is first built.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.api.RemoteApiServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.TrackerRepositoryImpl
import io.voodoo.adn.sdk.internal.data.utils.jsonParserInstance
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateServiceImpl
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.tracker.InternalTracker
import xenoss.sdkdevkit.android.core.httpClientInstance
import kotlin.properties.Delegates

internal class DefaultInjector : Injector {

    /**
     * Reading this before init assigns it throws IllegalStateException. A later assignment does
     * not reach a NetworkStateServiceImpl that was already built with the earlier context.
     */
    override var appContext: Context by Delegates.notNull()

    override val localDataService by lazy {
        LocalDataServiceImpl()
    }

    override val networkStateService by lazy {
        NetworkStateServiceImpl(appContext)
    }

    override val bidTokenRepository by lazy {
        BidTokenRepositoryImpl(localDataService)
    }

    override val adRepository by lazy {
        AdRepositoryImpl(
            jsonParser = jsonParser
        )
    }

    override val trackerRepository by lazy {
        TrackerRepositoryImpl(
            remoteApiService = remoteApiService,
            localDataService = localDataService
        )
    }

    /**
     * The first read builds trackerRepository, remoteApiService, httpClient, localDataService and
     * networkStateService, so appContext must already be set.
     */
    override val internalTracker by lazy {
        InternalTracker(
            repository = trackerRepository,
            networkState = networkStateService
        )
    }

    /**
     * It is declared after trackerRepository, which uses it, and this still works because lazy
     * creates it only when trackerRepository is first built.
     */
    override val remoteApiService by lazy {
        RemoteApiServiceImpl(
            httpClient = httpClient
        )
    }

    override val jsonParser by lazy {
        jsonParserInstance()
    }

    override val httpClient by lazy {
        httpClientInstance()
    }

    override val httpLogger by lazy {
        HttpLogger()
    }
}
