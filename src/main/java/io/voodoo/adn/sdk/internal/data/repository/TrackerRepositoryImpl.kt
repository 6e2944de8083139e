/*
 * Builds one request body per tracking event and sends the whole batch in a single remote API
 * call. The app and device info come from the local data service first; if they are not set yet,
 * the batch fails with an error result and nothing is sent. Each body gets a fresh random id and
 * the fixed schema id. It also carries the shared app, device, SDK version and mediation fields
 * next to the event's own fields.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.service.manager.AdnSdkManager
import java.util.UUID

internal class TrackerRepositoryImpl(
    private val remoteApiService: RemoteApiService,
    private val localDataService: LocalDataService
) : TrackerRepository {
    /**
     * Before the SDK is initialised there is no local data: the send fails and the events wait.
     */
    override suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit> {
        // Both values are read once for the whole batch. Only UninitializedPropertyAccessException
        // is caught, so any other exception from the local data service propagates to the caller.
        val (app, device) = try {
            localDataService.appInfo to localDataService.deviceInfo
        } catch (e: UninitializedPropertyAccessException) {
            return CallResult.error(e)
        }
        // An empty event list gives an empty body list, which is still passed to the API. The
        // mediation field falls back to an empty string when no mediation type has been saved.
        val bodies = events.map { event ->
            TrackingEventBody(
                id = UUID.randomUUID().toString(),
                created_at = event.creationDate,
                name = event.name.value,
                schema_id = SCHEMA_ID,
                bundle_id = app.appBundleId,
                app_version = app.appVersion,
                sdk_version = AdnSdkManager.sdkVersion(),
                mediation = localDataService.mediationInfo.mediationType?.value.orEmpty(),
                format = event.adPlacement,
                bid_id = event.bidId,
                bid_token = event.bidToken,
                bpeextra = event.bpeextra,
                error_desc = event.error,
                os_version = device.osVersion,
                locale = device.locale
            )
        }
        // The API's result is returned as it is, so success or failure of the send is decided
        // there.
        return remoteApiService.sendTrackingEvents(bodies)
    }

    companion object {
        /** The version of the event layout the collector reads. */
        const val SCHEMA_ID = "1"
    }
}
