/*
 * Stand-in for the vendor's VAST renderer and its default buttons (not served here): holders of
 * the slots and settings they are given; nothing is drawn.
 */
package xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import xenoss.sdkdevkit.android.adrenderer.internal.ui.CloseButtonSlot

/**
 * A skip button slot: visible, seconds left, the ad's duration if known, and the skip handler.
 */
typealias SkipButtonSlot = @Composable BoxScope.(Boolean, Int, Int?, () -> Unit) -> Unit

data class IconButtonStyle(val size: DpSize, val alignment: Alignment, val padding: PaddingValues, val buttonColor: Color)

data class CTAButtonStyle(val alignment: Alignment, val padding: PaddingValues, val buttonColor: Color, val textColor: Color)

data class ProgressBarStyle(val progressColor: Color)

class VastRenderer(
    val backgroundColor: Color,
    val countdownButton: @Composable () -> CloseButtonSlot?,
    val skipButton: @Composable () -> SkipButtonSlot?,
    val closeButton: @Composable () -> CloseButtonSlot?,
    val ctaButton: @Composable () -> CTAButtonStyle?,
    val privacyButton: @Composable () -> IconButtonStyle?,
    val muteButton: @Composable () -> IconButtonStyle?,
    val progressBar: @Composable () -> ProgressBarStyle?
)

fun defaultVastRenderer(
    backgroundColor: Color,
    countdownButton: @Composable () -> CloseButtonSlot?,
    skipButton: @Composable () -> SkipButtonSlot?,
    closeButton: @Composable () -> CloseButtonSlot?,
    ctaButton: @Composable () -> CTAButtonStyle?,
    privacyButton: @Composable () -> IconButtonStyle?,
    muteButton: @Composable () -> IconButtonStyle?,
    progressBar: @Composable () -> ProgressBarStyle?
) = VastRenderer(backgroundColor, countdownButton, skipButton, closeButton, ctaButton, privacyButton, muteButton, progressBar)

fun defaultCTAButton(alignment: Alignment, padding: PaddingValues, buttonColor: Color, textColor: Color) =
    CTAButtonStyle(alignment, padding, buttonColor, textColor)

fun defaultPrivacyButton(size: DpSize, alignment: Alignment, padding: PaddingValues, buttonColor: Color) =
    IconButtonStyle(size, alignment, padding, buttonColor)

fun defaultMuteButton(size: DpSize, alignment: Alignment, padding: PaddingValues, buttonColor: Color) =
    IconButtonStyle(size, alignment, padding, buttonColor)

fun defaultProgressBar(progressColor: Color) = ProgressBarStyle(progressColor)
