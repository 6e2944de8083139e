/*
 * Converts a deserialized bid response into the domain AdData. The markup goes through creative
 * type detection, and the optional layout block is expanded field by field into background, button
 * and progress bar settings. Each resolver turns a raw code or hex string into a domain value or
 * null. A missing or unrecognized layout entry therefore leaves that one setting null instead of
 * failing the whole conversion. toAdData is the entry point that ties these steps together.
 */
package io.voodoo.adn.sdk.internal.data.model

import androidx.compose.ui.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.LearnMoreButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import kotlinx.serialization.Serializable
import xenoss.sdkdevkit.android.adrenderer.CreativeType

/**
 * The bid's answer: the ad markup (adm), its creative type, its layout (lc), the bid id and token.
 */
@Serializable
internal data class BidResponse(
    val adm: String,
    val crtype: String?,
    val lc: Lc?,
    val bi: String?,
    val bt: String?,
    val bpeextra: String?
)

/**
 * VAST is checked before MRAID, so a response whose crtype says MRAID but whose markup contains
 * "<VAST" is treated as VAST. Both checks ignore case, and anything matching neither falls back to
 * STATIC. For example, a null crtype with markup containing "mraid.js" resolves to MRAID.
 */
private fun resolveCreativeType(adm: String, crtype: String?): CreativeType {
    return if (crtype?.contains("VAST", true) == true || adm.contains("<VAST", true)) {
        CreativeType.VAST
    } else if (crtype?.contains("MRAID", true) == true || adm.contains("mraid.js", true)) {
        CreativeType.MRAID
    } else {
        CreativeType.STATIC
    }
}

// 0 disables, 1 enables, anything else leaves the default
private fun resolveEnabled(intValue: Int?): Boolean? {
    return when (intValue) {
        null -> null
        0 -> false
        1 -> true
        else -> null
    }
}

/**
 * parseColor throws on a string it cannot parse, and runCatching turns that into null, so a
 * malformed color drops only this one setting. A null input also gives null.
 */
private fun resolveColor(hexColor: String?): Color? = runCatching {
    hexColor?.let { Color(android.graphics.Color.parseColor(it)) }
}.getOrNull()

/**
 * Returns the first entry whose key equals the code, or null when the code is null or matches no
 * entry. The position, close type, skip type, delay and ratio resolvers below repeat this same
 * lookup over their own enums.
 */
private fun resolveSize(key: Int?): AdButtonSize? = runCatching {
    key?.let { entry -> AdButtonSize.entries.firstOrNull { it.key == entry } }
}.getOrNull()

private fun resolvePosition(key: Int?): AdButtonPosition? = runCatching {
    key?.let { entry -> AdButtonPosition.entries.firstOrNull { it.key == entry } }
}.getOrNull()

private fun resolveCloseType(key: Int?): CloseButtonType? = runCatching {
    key?.let { entry -> CloseButtonType.entries.firstOrNull { it.key == entry } }
}.getOrNull()

private fun resolveSkipType(key: Int?): SkipButtonType? = runCatching {
    key?.let { entry -> SkipButtonType.entries.firstOrNull { it.key == entry } }
}.getOrNull()

private fun resolveDelay(key: Int?): AdButtonDelaySeconds? = runCatching {
    key?.let { entry -> AdButtonDelaySeconds.entries.firstOrNull { it.key == entry } }
}.getOrNull()

private fun resolveRatio(key: Int?): AdButtonClickRatio? = runCatching {
    key?.let { entry -> AdButtonClickRatio.entries.firstOrNull { it.key == entry } }
}.getOrNull()

/**
 * A null layout still yields a complete config whose fields are all null, because every read goes
 * through the safe-call operator. The close, skip, mute, information and learn-more buttons share
 * one position resolver and one size resolver, so the same numeric key gives the same value for
 * each of them. The close and skip buttons also share the delay and click ratio resolvers.
 */
private fun resolveLayoutConfig(layout: Lc?): AdLayoutConfig {
    return AdLayoutConfig(
        backgroundColor = resolveColor(layout?.scbc),
        closeButton = CloseButtonConfig(
            position = resolvePosition(layout?.cbp),
            size = resolveSize(layout?.cbs),
            color = resolveColor(layout?.cbc),
            type = resolveCloseType(layout?.cbt),
            delay = resolveDelay(layout?.cbde),
            clickRatio = resolveRatio(layout?.cbcr)
        ),
        skipButton = SkipButtonConfig(
            position = resolvePosition(layout?.sbp),
            size = resolveSize(layout?.sbs),
            color = resolveColor(layout?.sbc),
            type = resolveSkipType(layout?.sbt),
            delay = resolveDelay(layout?.sbde),
            clickRatio = resolveRatio(layout?.sbcr),
            enabled = resolveEnabled(layout?.sbe)
        ),
        muteButton = AdButtonConfig(
            position = resolvePosition(layout?.mbp),
            size = resolveSize(layout?.mbs),
            color = resolveColor(layout?.mbc)
        ),
        informationButton = AdButtonConfig(
            position = resolvePosition(layout?.ibp),
            size = resolveSize(layout?.ibs),
            color = resolveColor(layout?.ibc)
        ),
        learnMoreButton = LearnMoreButtonConfig(
            position = resolvePosition(layout?.lmbp),
            size = resolveSize(layout?.lmbs),
            backgroundColor = resolveColor(layout?.lmbc),
            textColor = resolveColor(layout?.lmbtc),
            enabled = resolveEnabled(layout?.lmbe)
        ),
        progressbar = ProgressbarConfig(
            color = resolveColor(layout?.pbc),
            enabled = resolveEnabled(layout?.pbe)
        )
    )
}

/**
 * The bid id, token and extra string are copied unchanged; only the creative type and the layout
 * config are derived here.
 */
internal fun BidResponse.toAdData(): AdData {
    return AdData(
        adm = adm,
        creativeType = resolveCreativeType(adm, crtype),
        layoutConfig = resolveLayoutConfig(lc),
        bidId = bi,
        bidToken = bt,
        bpeExtra = bpeextra
    )
}
