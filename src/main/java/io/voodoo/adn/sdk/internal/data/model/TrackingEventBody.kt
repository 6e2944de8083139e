/*
 * Holds one tracking event for kotlinx.serialization; the snake_case property names become the
 * serialized keys as written, and the nullable fields may carry null.
 */
package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

/**
 * Unless the format enables encodeDefaults, platform is omitted from encoded output while it keeps
 * its default.
 */
@Serializable
internal data class TrackingEventBody(
    val id: String,
    val created_at: String,
    val name: String,
    val schema_id: String,
    val bundle_id: String,
    val app_version: String,
    val sdk_version: String,
    val mediation: String,
    val format: String,

    val bid_id: String?,
    val bid_token: String?,
    val bpeextra: String?,

    val error_desc: String?,
    val os_version: String?,
    val locale: String?,

    val platform: String = "android",
)
