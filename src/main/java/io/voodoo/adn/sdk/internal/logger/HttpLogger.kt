package io.voodoo.adn.sdk.internal.logger

/**
 * Writes HTTP traffic to the SDK's log, which shows it only while verbose.
 */
class HttpLogger {
    fun log(message: String) = InternalLogger.v(TAG, message)

    companion object {
        // This tag sets the HTTP lines apart in the SDK's log.
        const val TAG = "HttpLogger"
    }
}
