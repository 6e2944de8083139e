/*
 * Builds the fullscreen renderer options from an ad placement and an optional layout config, and
 * fills each missing setting with a fixed default. fullscreenRenderingOptions works out the shared
 * values once (background color, close delay, skip settings) and passes them into three option
 * sets: VAST video, plain web view and HTML rich media web view. Button slots are lambdas given to
 * the renderer, so they read the captured configs only when the renderer calls them. All close and
 * countdown buttons are built through adCloseCountdownButton, which keeps their defaults in one
 * place.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import xenoss.sdkdevkit.android.adrenderer.FullscreenAdOptions
import xenoss.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import xenoss.sdkdevkit.android.adrenderer.internal.VastOptions
import xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultCTAButton
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultMuteButton
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultPrivacyButton
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultProgressBar
import xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * A null layoutConfig is valid. Every lookup below falls back to a default, so the result is fully
 * filled in either way.
 */
fun fullscreenRenderingOptions(
    adPlacement: AdPlacement,
    layoutConfig: AdLayoutConfig?,
): FullscreenAdOptions {
    // These reads are null when layoutConfig is null or the section is absent. The defaults below
    // then apply field by field.
    val closeButtonConfig = layoutConfig?.closeButton
    val skipButtonConfig = layoutConfig?.skipButton
    val muteButtonConfig = layoutConfig?.muteButton
    val privacyButtonConfig = layoutConfig?.informationButton
    val ctaButtonConfig = layoutConfig?.learnMoreButton
    val progressbarConfig = layoutConfig?.progressbar

    // The VAST renderer and both web view renderers use this value, so every format shares one
    // background.
    val backgroundColor = layoutConfig?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR

    // The VAST skipCTAMessageDelaySeconds and the web view progressMessageDelaySeconds both use
    // this, so one config value sets both.
    val closeButtonDelay = closeButtonConfig?.delay ?: AdButtonDelaySeconds.DELAY_5
    // Skip stays on unless the config explicitly sets enabled to false.
    val skipButtonDelayEnabled = skipButtonConfig?.enabled ?: true
    // A configured delay wins for any placement. Only when it is missing does the placement
    // decide: INTERSTITIAL gets DELAY_5, and every other placement gets DELAY_15.
    val skipButtonDelaySeconds =
        skipButtonConfig?.delay ?: if (adPlacement == AdPlacement.INTERSTITIAL) {
            AdButtonDelaySeconds.DELAY_5
        } else {
            AdButtonDelaySeconds.DELAY_15
        }

    // The three option sets share backgroundColor and the close button builder, but only VAST gets
    // skip, CTA, privacy, mute and progress bar slots. The rich media delay is read again from
    // closeButtonConfig with the same DELAY_5 fallback, so it always equals closeButtonDelay.
    return FullscreenAdOptions(
        vastOptions = VastOptions(
            skipMessageEnabled = skipButtonDelayEnabled,
            skipMessageDelaySeconds = skipButtonDelaySeconds.value,
            skipMessageShowProressbar = false,
            skipCTAMessageDelaySeconds = closeButtonDelay.value,
            privacyLink = "https://www.ad-network.example/privacy",
            renderer = defaultVastRenderer(
                backgroundColor = backgroundColor,
                countdownButton = {
                    adCloseCountdownButton(closeButtonConfig)
                },
                skipButton = {
                    customSkipButton(
                        type = skipButtonConfig?.type ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE,
                        alignment = (skipButtonConfig?.position
                            ?: AdButtonPosition.TOP_RIGHT).value,
                        padding = DEFAULT_BUTTON_PADDING,
                        color = skipButtonConfig?.color ?: DEFAULT_BUTTON_COLOR,
                        progressColor = DEFAULT_COUNTDOWN_PROGRESS_COLOR,
                        size = (skipButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
                        clickableSizeRatio = (skipButtonConfig?.clickRatio
                            ?: AdButtonClickRatio.PERCENT_100).value
                    )
                },
                // No separate close button is rendered for VAST ads
                closeButton = { null },
                ctaButton = {
                    if (ctaButtonConfig?.enabled == true) {
                        // The check enabled == true proves ctaButtonConfig is non-null here, so
                        // its fields are read without safe calls. Returning null leaves the slot
                        // empty, which makes the CTA opt-in. The privacy and mute lambdas, by
                        // contrast, always return a button.
                        defaultCTAButton(
                            alignment = (ctaButtonConfig.position
                                ?: AdButtonPosition.BOTTOM_RIGHT).value,
                            padding = DEFAULT_CTA_BUTTON_PADDING,
                            buttonColor = ctaButtonConfig.color ?: Color.Black,
                            textColor = ctaButtonConfig.textColor ?: Color.White
                        )
                    } else null
                },
                privacyButton = {
                    defaultPrivacyButton(
                        size = (privacyButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
                        alignment = (privacyButtonConfig?.position
                            ?: AdButtonPosition.TOP_LEFT).value,
                        padding = DEFAULT_BUTTON_PADDING,
                        buttonColor = privacyButtonConfig?.color ?: DEFAULT_BUTTON_COLOR
                    )
                },
                muteButton = {
                    defaultMuteButton(
                        size = (muteButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
                        alignment = (muteButtonConfig?.position
                            ?: AdButtonPosition.BOTTOM_LEFT).value,
                        padding = DEFAULT_BUTTON_PADDING,
                        buttonColor = muteButtonConfig?.color ?: DEFAULT_BUTTON_COLOR
                    )
                },
                progressBar = {
                    if (progressbarConfig?.enabled == true) {
                        // This follows the same opt-in pattern as the CTA: no progress bar is
                        // shown unless the config enables it, and only its color can be
                        // configured.
                        defaultProgressBar(
                            progressColor = progressbarConfig.color ?: DEFAULT_VIDEO_PROGRESS_COLOR
                        )
                    } else null
                }
            )
        ),
        webViewOptions = AdWebViewOptions(
            progressMessageDelaySeconds = closeButtonDelay.value,
            renderer = defaultAdWebViewRenderer(
                backgroundColor = backgroundColor,
                closeButton = {
                    adCloseCountdownButton(closeButtonConfig)
                },
            )
        ),
        htmlRichmediaWebViewOptions = AdWebViewOptions(
            progressMessageDelaySeconds = closeButtonConfig?.delay?.value
                ?: AdButtonDelaySeconds.DELAY_5.value,
            renderer = defaultAdWebViewRenderer(
                backgroundColor = backgroundColor,
                closeButton = {
                    adCloseCountdownButton(closeButtonConfig)
                }
            )
        )
    )
}

/**
 * These are fallback colors for when a config omits one. The CTA does not use
 * DEFAULT_BUTTON_COLOR; it falls back to black button and white text instead.
 */
val DEFAULT_BACKGROUND_COLOR = Color(0xFF0C0C0C)
val DEFAULT_BUTTON_COLOR = Color.White
val DEFAULT_VIDEO_PROGRESS_COLOR = Color(0xFF1877F2)
val DEFAULT_COUNTDOWN_PROGRESS_COLOR = Color(0xFF848484)

/**
 * The skip, close, privacy and mute buttons share this padding, while the CTA uses
 * DEFAULT_CTA_BUTTON_PADDING.
 */
val DEFAULT_BUTTON_PADDING = PaddingValues(
    start = 10.dp,
    top = 30.dp,
    end = 10.dp,
    bottom = 36.dp
)

val DEFAULT_CTA_BUTTON_PADDING = PaddingValues(
    start = 10.dp,
    top = 30.dp,
    end = 12.dp,
    bottom = 28.dp
)

/**
 * Builds the close button slot from an optional CloseButtonConfig, defaulting to SIMPLE_CROSS at
 * TOP_RIGHT, MEDIUM size and a PERCENT_100 click ratio. The returned lambda receives the
 * renderer's countdown state: whether progress is enabled, playback progress, whether to show the
 * countdown message, and the start and stop callbacks. How it uses them is left to
 * customCloseButton.
 */
@Composable
private fun adCloseCountdownButton(
    config: CloseButtonConfig?
): @Composable BoxScope.(
    progressbarEnabled: Boolean,
    playbackProgress: Int,
    showCountdownMessage: Boolean,
    startProgress: () -> Unit,
    stopProgress: () -> Unit
) -> Unit =
    customCloseButton(
        type = config?.type ?: CloseButtonType.SIMPLE_CROSS,
        alignment = (config?.position ?: AdButtonPosition.TOP_RIGHT).value,
        padding = DEFAULT_BUTTON_PADDING,
        color = config?.color ?: DEFAULT_BUTTON_COLOR,
        size = (config?.size ?: AdButtonSize.MEDIUM).value,
        clickableSizeRatio = (config?.clickRatio ?: AdButtonClickRatio.PERCENT_100).value
    )
