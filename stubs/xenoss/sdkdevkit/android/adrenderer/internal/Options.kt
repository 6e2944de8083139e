/*
 * Stand-in for the vendor's renderer options (not served here): plain holders of what the ad SDK
 * passes.
 */
package xenoss.sdkdevkit.android.adrenderer.internal

import xenoss.sdkdevkit.android.adrenderer.internal.ui.AdWebViewRenderer
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastRenderer

data class VastOptions(
    val skipMessageEnabled: Boolean,
    val skipMessageDelaySeconds: Int,
    val skipMessageShowProressbar: Boolean,
    val skipCTAMessageDelaySeconds: Int,
    val privacyLink: String,
    val renderer: VastRenderer
)

data class AdWebViewOptions(
    val progressMessageDelaySeconds: Int,
    val renderer: AdWebViewRenderer
)
