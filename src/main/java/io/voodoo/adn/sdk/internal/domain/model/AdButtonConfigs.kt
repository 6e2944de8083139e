/*
 * Holds the optional layout settings for the ad's close, skip and learn-more buttons and for its
 * progress bar. Each button config hands position, size and color up to the AdButtonConfig base
 * and keeps its own extra fields. Every field is nullable, so a setting that is absent stays null.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.graphics.Color

class CloseButtonConfig(
    position: AdButtonPosition?,
    size: AdButtonSize?,
    color: Color?,
    val type: CloseButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?
) : AdButtonConfig(position, size, color)

/**
 * Unlike the close button, the skip button also carries an enabled flag.
 */
class SkipButtonConfig(
    position: AdButtonPosition?,
    size: AdButtonSize?,
    color: Color?,
    val type: SkipButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?,
    val enabled: Boolean?
) : AdButtonConfig(position, size, color)

/**
 * The button's color is its background color.
 */
class LearnMoreButtonConfig(
    position: AdButtonPosition?,
    size: AdButtonSize?,
    val backgroundColor: Color?,
    val textColor: Color?,
    val enabled: Boolean?
) : AdButtonConfig(position, size, backgroundColor)

/**
 * Not a button config: the progress bar has only a color and an enabled flag.
 */
class ProgressbarConfig(val color: Color?, val enabled: Boolean?)
