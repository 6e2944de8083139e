/*
 * Describes one tracking record for the SDK's tracker: an event name, the placement's tracking
 * value, optional bid fields and error text, and a creation time. The companion factories map an
 * AdPlacement and nullable AdData onto these fields.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.service.tracker.TrackingEventName

/**
 * creationDate comes from utcNow() when each instance is built, unless a caller passes one.
 */
class TrackingEvent(
    val name: TrackingEventName,
    val adPlacement: String,
    val bidId: String? = null,
    val bidToken: String? = null,
    val bpeextra: String? = null,
    val error: String? = null,
    val creationDate: String = utcNow()
) {
    companion object {
        fun adEvent(
            name: TrackingEventName,
            adPlacement: AdPlacement,
            adData: AdData?
        ) = TrackingEvent(
            name = name,
            adPlacement = adPlacement.trackingValue,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeextra = adData?.bpeExtra
        )

        /**
         * Always named AD_ERROR; with null adData all three bid fields stay null.
         */
        fun errorEvent(
            error: String,
            adPlacement: AdPlacement,
            adData: AdData?
        ) = TrackingEvent(
            name = TrackingEventName.AD_ERROR,
            adPlacement = adPlacement.trackingValue,
            error = error,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeextra = adData?.bpeExtra
        )
    }
}
