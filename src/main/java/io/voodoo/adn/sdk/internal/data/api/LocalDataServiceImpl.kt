/*
 * Keeps the SDK's locally held state: device, app and advertising info are built from an app
 * context in init, while the privacy, mediation and extra-parameter holders exist from
 * construction and are changed in place by the setters. init must run before any of the lateinit
 * properties is read, or Kotlin throws UninitializedPropertyAccessException. init also starts an
 * advertising-info refresh in the background and returns without waiting for it.
 */
package io.voodoo.adn.sdk.internal.data.api

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.open.AdnMediationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class LocalDataServiceImpl : LocalDataService {
    /**
     * A plain Job rather than a SupervisorJob, so an uncaught failure in one launched coroutine
     * cancels this job and every later launch on the scope.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Assigned only in init, together with the next two properties.
     */
    override lateinit var deviceInfo: DeviceInfo
    override lateinit var appInfo: AppInfo
    override lateinit var advertisingInfo: AdvertisingInfo
    override val privacyInfo = PrivacyInfo()
    override val mediationInfo = MediationInfo()
    override val extraParameters = ExtraParameters()

    private var testMode = false

    // Forces a refresh of the advertising info in the background
    private fun refreshAdvertisingInfo() {
        scope.launch { advertisingInfo.get(true) }
    }

    override fun init(appContext: Context) {
        deviceInfo = DeviceInfo(appContext)
        appInfo = AppInfo(appContext)
        advertisingInfo = AdvertisingInfo(appContext)

        // Must come after advertisingInfo is assigned, because the launched coroutine reads that
        // property.
        refreshAdvertisingInfo()
    }

    override fun isTestMode(): Boolean {
        return testMode
    }

    override fun saveMediationType(mediationType: AdnMediationType) {
        mediationInfo.mediationType = mediationType
    }

    override fun setTestMode(isTestMode: Boolean) {
        testMode = isTestMode
    }

    override fun updateBidTokenExtraParams(json: String?) {
        // Replaces any earlier value. For example, "{\"a\":1}" becomes a JSONObject, while null or
        // unparsable text such as "oops" stores null.
        extraParameters.bidTokenJsonParams =
            try {
                json?.let { JSONObject(it) }
            } catch (_: Exception) {
                null
            }
    }

    override fun updateHasUserConsent(hasConsent: Boolean) {
        privacyInfo.hasUserConsent = hasConsent
    }

    override fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean) {
        privacyInfo.hasCoppa = ageRestrictedUser
    }

    override fun updateIsGDPRApplicable(gdprApplicable: Boolean) {
        privacyInfo.GDPRApplicable = gdprApplicable
    }

    /**
     * Same effect as setTestMode.
     */
    override fun updateIsTestMode(isTesting: Boolean) {
        setTestMode(isTesting)
    }
}
