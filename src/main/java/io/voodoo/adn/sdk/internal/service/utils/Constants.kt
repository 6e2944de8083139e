package io.voodoo.adn.sdk.internal.service.utils

/**
 * LOAD_TIMEOUT is ten seconds, as 10_000 ms.
 */
object Constants {
    /** How long the renderer may take to load an ad, in milliseconds. */
    const val LOAD_TIMEOUT = 10_000L
}
