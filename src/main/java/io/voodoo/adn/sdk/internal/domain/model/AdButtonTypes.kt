/*
 * Lists the fixed choices for button size, delay and click ratio, and for the close and skip
 * button types. Each entry pairs the int key that the layout config sends with the value the code
 * uses.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Each key is the int the layout config sends for that value.
 */
enum class AdButtonSize(val key: Int, val value: DpSize) {
    SMALL(0, DpSize(24.dp, 24.dp)),
    MEDIUM(1, DpSize(32.dp, 32.dp)),
    LARGE(2, DpSize(40.dp, 40.dp))
}

/**
 * Keys and values differ from DELAY_5 on, so lookups must go by key: key 2 means a 10 second
 * delay, not 2 seconds.
 */
enum class AdButtonDelaySeconds(val key: Int, val value: Int) {
    DELAY_0(0, 0),
    DELAY_5(1, 5),
    DELAY_10(2, 10),
    DELAY_15(3, 15),
    DELAY_30(4, 30)
}

/**
 * Values are fractions of 1: key 1 gives 0.5 and key 3 gives 1.
 */
enum class AdButtonClickRatio(val key: Int, val value: Float) {
    PERCENT_25(0, 0.25f),
    PERCENT_50(1, 0.5f),
    PERCENT_75(2, 0.75f),
    PERCENT_100(3, 1f)
}

enum class CloseButtonType(val key: Int, val value: String) {
    SIMPLE_CROSS(0, "simple_cross")
}

enum class SkipButtonType(val key: Int, val value: String) {
    PROGRESSBAR_WITH_CLOSE(0, "progressbar_with_close"),
    COUNTDOWN_WITH_CLOSE(1, "countdown_with_close")
}
