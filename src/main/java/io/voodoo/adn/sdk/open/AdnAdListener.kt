package io.voodoo.adn.sdk.open

/**
 * Base of the listeners that an ad takes through AdnAd.setListener
 */
interface AdnAdListener
