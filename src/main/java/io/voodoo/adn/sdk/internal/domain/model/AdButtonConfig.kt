/*
 * Optional placement, size and color for an ad overlay button, open for subclassing.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.graphics.Color

open class AdButtonConfig(open val position: AdButtonPosition?, open val size: AdButtonSize?, open val color: Color?)
