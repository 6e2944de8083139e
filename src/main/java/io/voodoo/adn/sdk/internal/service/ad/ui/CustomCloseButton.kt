/*
 * Builds a Compose close-button slot for an ad overlay. The returned lambda shows a countdown when
 * visible and reveals the close icon only once that countdown has finished. A snapshot flow
 * watches the countdown's finished flag and reports it through the delay-passed callback. The
 * icon's click goes to onClose and is enabled only while canClose is true.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize

import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType

import xenoss.sdkdevkit.android.adrenderer.R
import xenoss.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

/**
 * The returned lambda takes, in order: visible, initialSecondsLeft, canClose, onCloseDelayPassed
 * and onClose. Seconds are turned into milliseconds and counted down in 1000 ms steps, so 5
 * seconds becomes 5000 ms, or five ticks.
 */
@Composable
fun customCloseButton(
    type: CloseButtonType,
    alignment: Alignment,
    padding: PaddingValues,
    color: Color,
    size: DpSize,
    clickableSizeRatio: Float = 1f
): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit =
    { visible, initialSecondsLeft, canClose, onCloseDelayPassed, onClose ->
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .align(alignment)
                .padding(padding),
            content = {
                val state = rememberLifecycleCountdownState(
                    initialSecondsLeft * 1000L,
                    1000L
                )
                LifecycleCountdown(state)

                // Notify once the countdown has run out
                val currentOnCountdownFinished by rememberUpdatedState(onCloseDelayPassed)
                LaunchedEffect(state) {
                    // snapshotFlow only emits when the finished flag changes, so a true result is
                    // acted on once per change, not on every recomposition. The effect restarts
                    // only if the state object changes.
                    snapshotFlow { state.isCountdownFinished() }.collect { finished ->
                        if (finished) {
                            // Reading through rememberUpdatedState calls the newest callback
                            // passed in without restarting the collecting effect.
                            currentOnCountdownFinished()
                        }
                    }
                }

                AnimatedVisibility(
                    visible = state.isCountdownFinished(),
                    content = {
                        GenericIconButton(
                            image = painterResource(R.drawable.ic_round_close_24),
                            onClick = onClose,
                            enabled = canClose,
                            tint = color,
                            size = size,
                            clickableSizeRatio = clickableSizeRatio,
                        )
                    },
                )
            }
        )
    }
