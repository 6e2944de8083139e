/*
 * Per-ad layout settings: an optional background color and optional configs for each overlay
 * button and the progressbar, where null means unset.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.graphics.Color

data class AdLayoutConfig(
    val backgroundColor: Color?,
    val closeButton: CloseButtonConfig?,
    val skipButton: SkipButtonConfig?,
    val muteButton: AdButtonConfig?,
    val informationButton: AdButtonConfig?,
    val learnMoreButton: LearnMoreButtonConfig?,
    val progressbar: ProgressbarConfig?
)
