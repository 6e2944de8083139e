/*
 * Gates all SDK logging behind one switch and routes messages to android.util.Log at a chosen
 * level. Every helper goes through invoke into log, which drops the message when logging is off or
 * the text is empty, then maps the level constant to the matching Log call.
 */
package io.voodoo.adn.sdk.internal.logger

import android.util.Log

object InternalLogger {
    /**
     * Starts false, so nothing is written until isVerbose is set to true.
     */
    private var FORCE_LOGS = false

    private const val TAG = "io.voodoo.adn.sdk"

    /**
     * Indicates if SDK is logging verbosely so you can see additional information from internal log
     */
    public var isVerbose: Boolean
        get() = FORCE_LOGS
        set(value) {
            FORCE_LOGS = value
        }

    private const val VERBOSE = 1
    private const val DEV = 2
    private const val INFO = 3
    private const val WARNING = 4
    private const val ERROR = 5

    operator fun invoke(tag: String, msg: String, level: Int = DEV) = log(tag, msg, level)

    private fun log(tag: String, msg: String, level: Int) {
        if (msg.isEmpty() || !FORCE_LOGS) return
        // Levels outside 1 to 5 fall back to debug output.
        when (level) {
            VERBOSE -> Log.v(tag, msg)
            DEV -> Log.d(tag, msg)
            INFO -> Log.i(tag, msg)
            WARNING -> Log.w(tag, msg)
            ERROR -> Log.e(tag, msg)
            else -> Log.d(tag, msg)
        }
    }

    fun d(tag: String, msg: String) = this(tag, msg, DEV)

    fun v(tag: String, msg: String) = this(tag, msg, VERBOSE)

    fun i(tag: String, msg: String) = this(tag, msg, INFO)

    fun e(tag: String, msg: String? = null) {
        this(
            tag = tag,
            msg = msg ?: "An unknown error has occurred",
            level = ERROR
        )
    }

    /**
     * A throwable with no message logs its toString() instead.
     */
    fun e(tag: String, throwable: Throwable) = this(tag, throwable.message ?: throwable.toString(), ERROR)

    fun w(msg: String) = this(tag = InternalLogger.TAG, msg = msg, level = WARNING)
}
