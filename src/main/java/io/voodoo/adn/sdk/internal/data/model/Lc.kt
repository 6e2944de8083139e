/*
 * Holds one flat record of nullable text and whole-number values that kotlinx.serialization can
 * encode and decode, with no logic of its own.
 */
package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so with the default Json configuration every key must be present when
 * decoding, though any value may be null.
 */
@Serializable
internal data class Lc(
    val scbc: String?,
    val cbp: Int?,
    val cbt: Int?,
    val cbc: String?,
    val cbs: Int?,
    val cbcr: Int?,
    val cbde: Int?,
    val sbp: Int?,
    val sbt: Int?,
    val sbc: String?,
    val sbs: Int?,
    val sbcr: Int?,
    val sbde: Int?,
    val sbe: Int?,
    val mbp: Int?,
    val mbs: Int?,
    val mbc: String?,
    val b: Int?,
    val fs: Int?,
    val ts: Int?,
    val ibp: Int?,
    val ibs: Int?,
    val ibc: String?,
    val pbe: Int?,
    val pbc: String?,
    val lmbp: Int?,
    val lmbs: Int?,
    val lmbc: String?,
    val lmbtc: String?,
    val lmbe: Int?,
)
