/*
 * Maps four corner placements to integer keys and to the Compose alignments used to place ad
 * buttons.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.Alignment

enum class AdButtonPosition(val key: Int, val value: Alignment) {
    TOP_LEFT(0, Alignment.TopStart),
    TOP_RIGHT(1, Alignment.TopEnd),
    BOTTOM_LEFT(2, Alignment.BottomStart),
    BOTTOM_RIGHT(3, Alignment.BottomEnd)
}
