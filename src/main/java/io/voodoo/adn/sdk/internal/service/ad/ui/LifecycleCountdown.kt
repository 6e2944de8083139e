package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

/**
 * Time left of a countdown of totalMs, going down by stepMs at each tick; timeLeft is observable
 * by composition.
 */
class LifecycleCountdownState(totalMs: Long, val stepMs: Long) {
    var timeLeft by mutableLongStateOf(totalMs)
        private set

    /**
     * A totalMs of zero or less counts as finished at once.
     */
    fun isCountdownFinished(): Boolean = timeLeft <= 0L

    fun tick() {
        // Clamped at zero: 5000 ms left with 2000 ms steps goes 3000, 1000, 0.
        timeLeft = (timeLeft - stepMs).coerceAtLeast(0L)
    }
}

@Composable
fun rememberLifecycleCountdownState(totalMs: Long, stepMs: Long): LifecycleCountdownState =
    remember(totalMs, stepMs) { LifecycleCountdownState(totalMs, stepMs) }

/**
 * Ticks the state only while the host's lifecycle is resumed, so a paused ad keeps its time.
 */
@Composable
fun LifecycleCountdown(state: LifecycleCountdownState) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // repeatOnLifecycle cancels the loop on pause and restarts it on resume. Only the step in
    // progress is lost.
    LaunchedEffect(state, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (!state.isCountdownFinished()) {
                // The first tick comes a full step after start. stepMs must be positive, or
                // timeLeft never falls and the loop never ends.
                delay(state.stepMs)
                state.tick()
            }
        }
    }
}
