/*
 * A result is either a Success carrying data or an Error carrying an exception, and the companion
 * builds each; success() gives a Unit success for calls with no data.
 */
package io.voodoo.adn.sdk.internal.data.utils

sealed class CallResult<out T> {
    data class Success<out T>(val data: T) : CallResult<T>()

    /**
     * Typed with Nothing, so one Error fits a CallResult of any type.
     */
    data class Error(val exception: Exception) : CallResult<Nothing>()

    companion object {
        fun success(): CallResult<Unit> = Success(Unit)

        fun <T> success(data: T): CallResult<T> = Success(data)

        fun error(exception: Exception): CallResult<Nothing> = Error(exception)
    }
}
