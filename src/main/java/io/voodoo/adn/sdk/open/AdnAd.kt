package io.voodoo.adn.sdk.open

/**
 * Generic interface to facilitate ad interactions for all formats
 */
interface AdnAd {
    /**
     * Gets unique generated ID for each ad object
     *
     * @return ad object ID (may be {Null})
     */
    val id: String?

    /**
     * Returns true if the ad instance is currently in an expired state.
     *
     * @return true if this ad instance is currently expired
     */
    val isExpired: Boolean

    /**
     * Ready for showing the ad
     *
     * @return true for when the ad has been loaded to show
     */
    fun canShow(): Boolean

    /**
     * This will destroy all existing instances of ADO ads
     */
    fun destroy()

    /**
     * Load the ad or bidding confirmation
     *
     * @param request ad request payload or bidding confirmation
     */
    fun load(request: AdnAdRequest)

    /**
     * Set the workflow listener
     *
     * @param adListener used for tracking SDK behavior
     */
    fun setListener(adListener: AdnAdListener?)

    /**
     * Show the ad after it has been loaded
     */
    fun show()
}
