/*
 * Declares the store of device, app, advertising, privacy, mediation and extra-parameter data that
 * other parts of the SDK read. init takes the app context, the query methods report values, and
 * the update and set methods each write a single value. TrackerRepositoryImpl reads appInfo,
 * deviceInfo and mediationInfo from it for every event batch it builds.
 */
package io.voodoo.adn.sdk.internal.domain.service

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.open.AdnMediationType

/**
 * What the SDK knows of the device, the app and the user's choices.
 */
interface LocalDataService {
    val deviceInfo: DeviceInfo
    val appInfo: AppInfo
    val advertisingInfo: AdvertisingInfo
    val privacyInfo: PrivacyInfo
    val mediationInfo: MediationInfo
    val extraParameters: ExtraParameters

    /**
     * Before this runs, reading appInfo or deviceInfo may throw
     * UninitializedPropertyAccessException, which TrackerRepositoryImpl turns into an error
     * result.
     */
    fun init(appContext: Context)

    fun isTestMode(): Boolean

    fun saveMediationType(mediationType: AdnMediationType)

    fun setTestMode(isTestMode: Boolean)

    fun updateBidTokenExtraParams(json: String?)

    fun updateHasUserConsent(hasConsent: Boolean)

    fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean)

    fun updateIsGDPRApplicable(gdprApplicable: Boolean)

    fun updateIsTestMode(isTesting: Boolean)
}
