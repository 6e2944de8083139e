/*
 * Stand-in for the vendor's web view renderer and icon button (not served here). The renderer
 * holds the slots it is given and draws nothing; the button is a plain Compose icon button.
 */
package xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize

/**
 * A close button slot: visible, seconds left, whether it may close, then the delay-passed and
 * close handlers.
 */
typealias CloseButtonSlot = @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit

class AdWebViewRenderer(
    val backgroundColor: Color,
    val closeButton: @Composable () -> CloseButtonSlot?
)

fun defaultAdWebViewRenderer(
    backgroundColor: Color,
    closeButton: @Composable () -> CloseButtonSlot?
) = AdWebViewRenderer(backgroundColor, closeButton)

/**
 * Only the centre part of the button, clickableSizeRatio of its size, takes clicks.
 */
@Composable
fun GenericIconButton(
    image: Painter,
    onClick: () -> Unit,
    enabled: Boolean,
    tint: Color,
    size: DpSize,
    clickableSizeRatio: Float
) {
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Icon(painter = image, contentDescription = "Close", tint = tint, modifier = Modifier.size(size))
        Box(Modifier.size(size * clickableSizeRatio).clickable(enabled = enabled, onClick = onClick))
    }
}
