/*
 * Checks how a bid payload's JSON becomes AdData through AdRepositoryImpl.getAd, and how its
 * layout block then reaches the options built by fullscreenRenderingOptions. Each test parses with
 * the SDK's own JSON parser, then checks fields of AdData, its layoutConfig and the resulting VAST
 * and web view options.
 */
package io.voodoo.adn.sdk

import androidx.compose.ui.graphics.Color
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.jsonParserInstance
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.service.ad.ui.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xenoss.sdkdevkit.android.adrenderer.CreativeType

@RunWith(RobolectricTestRunner::class)
class AdLayoutTest {
    /**
     * Unwraps by cast, so a payload that fails to parse throws ClassCastException and fails the
     * test; use it only for payloads expected to parse.
     */
    private fun adData(payload: String): AdData =
        (AdRepositoryImpl(jsonParserInstance()).getAd(payload) as CallResult.Success).data

    @Test
    fun bidPayloadLayoutReachesTheRendererOptions() {
        // Besides bid id and token, the "lc" block sets a red background, close button size 2 and
        // position 0, two delays and the skip flag off; the unknown "extra" key is expected not to
        // break parsing.
        val data = adData(
            """{"adm":"<html></html>","bi":"bid-1","bt":"token-1","lc":{"scbc":"#FF0000","cbde":2,"sbde":3,"sbe":0,"cbs":2,"cbp":0,"extra":1}}"""
        )
        val options = fullscreenRenderingOptions(AdPlacement.INTERSTITIAL, data.layoutConfig)

        assertEquals("bid-1", data.bidId)
        assertEquals("token-1", data.bidToken)
        assertEquals(AdButtonSize.LARGE, data.layoutConfig.closeButton?.size)
        assertEquals(AdButtonPosition.TOP_LEFT, data.layoutConfig.closeButton?.position)
        assertEquals(Color.Red, options.vastOptions.renderer.backgroundColor)
        // The layout's delays give 15 seconds for the skip message, over the interstitial default
        // of 5 seen in the last test, and 10 for the CTA and progress messages.
        assertEquals(15, options.vastOptions.skipMessageDelaySeconds)
        assertEquals(false, options.vastOptions.skipMessageEnabled)
        assertEquals(10, options.vastOptions.skipCTAMessageDelaySeconds)
        assertEquals(10, options.webViewOptions.progressMessageDelaySeconds)
        assertEquals(Color.Red, options.htmlRichmediaWebViewOptions.renderer.backgroundColor)
    }

    @Test
    fun creativeTypeComesFromCrtypeThenMarkup() {
        // A crtype key decides the type whatever the markup holds, in either letter case; without
        // it, a VAST tag gives VAST, a mraid.js script gives MRAID, and anything else gives
        // STATIC.
        assertEquals(CreativeType.VAST, adData("""{"adm":"<script src='mraid.js'>","crtype":"vast"}""").creativeType)
        assertEquals(CreativeType.VAST, adData("""{"adm":"<VAST version='4.0'>"}""").creativeType)
        assertEquals(CreativeType.MRAID, adData("""{"adm":"<script src='mraid.js'>"}""").creativeType)
        assertEquals(CreativeType.MRAID, adData("""{"adm":"<div>","crtype":"MRAID"}""").creativeType)
        assertEquals(CreativeType.STATIC, adData("""{"adm":"<div>"}""").creativeType)
    }

    @Test
    fun flagsColoursAndKeysOutsideTheirValuesFallBackToDefaults() {
        // Apart from sbe and pbe, every value here lies outside what its key accepts (flag 2, a
        // short colour, position 9, size 7, delay 99); each is expected to read as null instead of
        // failing the parse.
        val layout = adData(
            """{"adm":"x","lc":{"sbe":1,"lmbe":2,"pbe":0,"scbc":"#12","cbp":9,"sbs":7,"cbde":99}}"""
        ).layoutConfig
        val options = fullscreenRenderingOptions(AdPlacement.INTERSTITIAL, layout)

        assertEquals(true, layout.skipButton?.enabled)
        assertNull(layout.learnMoreButton?.enabled)
        assertEquals(false, layout.progressbar?.enabled)
        assertNull(layout.backgroundColor)
        assertNull(layout.closeButton?.position)
        assertNull(layout.skipButton?.size)
        // A null background falls back to DEFAULT_BACKGROUND_COLOR, and the rejected delay falls
        // back to the 5-second default.
        assertEquals(DEFAULT_BACKGROUND_COLOR, options.vastOptions.renderer.backgroundColor)
        assertEquals(AdButtonDelaySeconds.DELAY_5.value, options.webViewOptions.progressMessageDelaySeconds)
    }

    @Test
    fun missingKeysLeaveEveryDefaultAndSkipDelayFollowsThePlacement() {
        val data = adData("""{"adm":"x"}""")
        assertNull(data.bidId)
        assertNull(data.layoutConfig.skipButton?.delay)

        val interstitial = fullscreenRenderingOptions(AdPlacement.INTERSTITIAL, data.layoutConfig).vastOptions
        // A null layout is accepted; with no skip delay, interstitials default to 5 seconds and
        // rewarded ads to 15, both with the skip message on.
        val rewarded = fullscreenRenderingOptions(AdPlacement.REWARDED, null).vastOptions
        assertEquals(5, interstitial.skipMessageDelaySeconds)
        assertEquals(15, rewarded.skipMessageDelaySeconds)
        assertTrue(interstitial.skipMessageEnabled && rewarded.skipMessageEnabled)
        // Unlike the unreadable fields above, missing markup turns the whole result into an Error.
        assertTrue(AdRepositoryImpl(jsonParserInstance()).getAd("""{"crtype":"vast"}""") is CallResult.Error)
    }
}
