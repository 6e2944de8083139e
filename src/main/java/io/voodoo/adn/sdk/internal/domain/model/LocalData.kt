/*
 * These classes hold the device, privacy, mediation and extra bid-token data the SDK keeps.
 * DeviceInfo reads the OS version, maker, model and first configured locale once, when it is built
 * from a context. The other classes are mutable holders that start as null.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import android.os.Build
import io.voodoo.adn.sdk.open.AdnMediationType
import org.json.JSONObject

class DeviceInfo(context: Context) {
    val osVersion: String = Build.VERSION.RELEASE
    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    /**
     * Only the first locale in the configuration's list is used, turned into a BCP 47 tag such as
     * en-US.
     */
    val locale: String = context.resources.configuration.locales[0].toLanguageTag()
}

/**
 * Null until the app sets it.
 */
class PrivacyInfo {
    var hasUserConsent: Boolean? = null
    var hasCoppa: Boolean? = null
    var GDPRApplicable: Boolean? = null
}

class MediationInfo {
    var mediationType: AdnMediationType? = null
}

class ExtraParameters {
    var bidTokenJsonParams: JSONObject? = null
}
