package io.voodoo.adn.sdk.internal.domain.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * This is a Kotlin extension function for the [Task] class in the Google Play Services library. It's a
 * coroutine extension that bridges the callback-based API of [Task] to the more modern, coroutine-friendly world
 * of Kotlin `suspend` functions.
 *
 * @param T The type of the result produced by the task.
 */
public suspend fun <T> Task<T>.await(): T = suspendCoroutine { continuation ->
    this.addOnCompleteListener {
        // The result is read only on success; a failed task with no exception still fails the
        // coroutine, with a generic RuntimeException instead of resuming with null.
        if (it.isSuccessful) {
            continuation.resume(it.result)
        } else {
            continuation.resumeWithException(it.exception ?: RuntimeException("Unknown task exception"))
        }
    }
}
