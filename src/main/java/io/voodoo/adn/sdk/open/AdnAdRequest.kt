package io.voodoo.adn.sdk.open

import kotlin.jvm.JvmStatic

/**
 * Generic class for handling ad request formats
 */
sealed class AdnAdRequest {

    /**
     * Get the placement id value for the ad
     *
     * @return placement id string or null if the ad has no unique placement
     */
    abstract val placementId: String?

    /**
     * Validate the object to make sure it has all required fields
     *
     * @return true for when the configuration object has required fields
     */
    abstract fun isValid(): Boolean

    /**
     * The constructor is internal, so outside callers build this only through bidRequest.
     */
    data class BidRequest internal constructor(override val placementId: String?, val bidPayload: String?) : AdnAdRequest() {
        /**
         * A null or empty payload is invalid; the placement id is not checked and may be null.
         */
        override fun isValid(): Boolean {
            return !bidPayload.isNullOrEmpty()
        }
    }

    companion object {
        /**
         * This makes the factory callable from Java as AdnAdRequest.bidRequest(...) without going
         * through Companion.
         */
        @JvmStatic
        fun bidRequest(placementId: String?, bidPayload: String?): BidRequest =
            BidRequest(placementId, bidPayload)
    }
}
