/*
 * Builds an ad skip button whose styling is fixed up front and whose per-ad values come in later.
 * customSkipButton returns a BoxScope lambda that the caller invokes with visibility, initial
 * seconds left, an unused nullable Int and the skip callback. Inside AnimatedVisibility, the type
 * picks a layout. It is either a close icon inside a shrinking progress ring, or a seconds label
 * that fades into the close icon. Each branch makes a countdown state, passes it to
 * LifecycleCountdown, and reads its timeLeft. Any other type draws nothing.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import xenoss.sdkdevkit.android.adrenderer.R
import xenoss.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

@Composable
internal fun customSkipButton(
    type: SkipButtonType,
    alignment: Alignment,
    padding: PaddingValues,
    color: Color,
    progressColor: Color,
    size: DpSize,
    clickableSizeRatio: Float,
): @Composable BoxScope.(Boolean, Int, Int?, onSkip: () -> Unit) -> Unit {
    // The third argument is ignored. The lambda is a BoxScope extension, so Modifier.align can
    // place the button within the caller's Box.
    return { visible, initialSecondsLeft, _, onSkip ->
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(alignment)
                .padding(padding)
        ) {
            // 5 seconds gives 5000, which both countdown states and the progress ratio expect.
            val countdownMillis = initialSecondsLeft * 1000L
            val closeIcon = painterResource(R.drawable.ic_round_close_24)

            when (type) {
                SkipButtonType.PROGRESSBAR_WITH_CLOSE -> {
                    // This branch passes 250 as the second argument, while the label branch passes
                    // 1000.
                    val state = rememberLifecycleCountdownState(countdownMillis, 250)
                    LifecycleCountdown(state)

                    /* Actual countdown progress calculation; a zero delay is done from the start */
                    val progress =
                        if (countdownMillis > 0) state.timeLeft / countdownMillis.toFloat() else 0f
                    // The border sets the ring's stroke width and is also added to each dimension.
                    // A 40 by 40 dp button gets a 42 by 42 dp ring around it.
                    val progressBorder = 2.dp
                    val progressSize = DpSize(
                        size.width + progressBorder,
                        size.height + progressBorder
                    )
                    val progressIndicatorAlignment = Alignment.Center

                    Box(contentAlignment = progressIndicatorAlignment) {
                        // This smooths the ring between ticks. For example, with countdownMillis
                        // 5000 and timeLeft 2500 the target is 0.5, and it falls toward 0 as time
                        // runs out.
                        val animatedProgress by animateFloatAsState(
                            targetValue = progress,
                            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
                        )

                        // The button is enabled only once progress is exactly 0f. That happens
                        // when timeLeft reaches 0, or at once when the countdown started at zero.
                        GenericIconButton(
                            image = closeIcon,
                            onClick = onSkip,
                            enabled = progress == 0f,
                            tint = color,
                            size = size,
                            clickableSizeRatio = clickableSizeRatio
                        )

                        // The ring is declared after the button, so it is drawn over it, centred
                        // by the Box.
                        CircularProgressIndicator(
                            progress = animatedProgress,
                            modifier = Modifier.size(size = progressSize),
                            color = progressColor,
                            strokeWidth = progressBorder
                        )
                    }
                }

                SkipButtonType.COUNTDOWN_WITH_CLOSE -> {
                    val state = rememberLifecycleCountdownState(countdownMillis, 1000)
                    LifecycleCountdown(state)

                    // The crossfade is keyed on timeLeft, so each tick fades from the old content
                    // to the new.
                    Crossfade(modifier = Modifier, targetState = state.timeLeft) {
                        // Integer division truncates. A timeLeft of 4000 shows 4, while 999 gives
                        // 0 and so shows the close button.
                        val seconds = (it / 1000).toInt()

                        if (seconds == 0) {
                            GenericIconButton(
                                image = closeIcon,
                                onClick = onSkip,
                                enabled = true,
                                tint = color,
                                size = size,
                                clickableSizeRatio = clickableSizeRatio
                            )
                        } else {
                            // The label box uses the button's size, so swapping label and icon
                            // keeps the same footprint.
                            Box(
                                modifier = Modifier.size(size),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = seconds.toString(),
                                    color = color,
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                else -> {
                    // custom skip button is not supported for other types
                }
            }
        }
    }
}
