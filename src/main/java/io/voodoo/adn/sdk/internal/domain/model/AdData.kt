/*
 * Immutable bundle of ad markup, its creative type, layout config and optional bid fields.
 */
package io.voodoo.adn.sdk.internal.domain.model

import xenoss.sdkdevkit.android.adrenderer.CreativeType

data class AdData(
    val adm: String,
    val creativeType: CreativeType,
    val layoutConfig: AdLayoutConfig,
    val bidId: String?,
    val bidToken: String?,
    val bpeExtra: String?
)
