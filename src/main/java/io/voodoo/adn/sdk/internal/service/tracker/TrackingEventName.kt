/*
 * Names the tracked ad events, each paired with the string used as its name when the event is
 * sent.
 */
package io.voodoo.adn.sdk.internal.service.tracker

enum class TrackingEventName(val value: String) {
    AD_LOADED("ad_loaded"),
    AD_SHOWN("ad_shown"),
    AD_CLICK("ad_click"),
    AD_TRANSITION("ad_transition"),
    AD_CLOSE("ad_close"),
    AD_ERROR("ad_error")
}
