/*
 * Builds the bid token as one JSON string. It holds the SDK version and the device, app,
 * advertising, privacy, mediation, test mode and extra data read from the local data service, each
 * under a fixed snake_case key.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.service.manager.AdnSdkManager
import org.json.JSONObject

/**
 * The token is the JSON of what is stored locally; the advertising ids are fetched first where
 * they are still missing.
 */
internal class BidTokenRepositoryImpl(private val localDataService: LocalDataService) : BidTokenRepository {
    override suspend fun getBidToken(): String {
        // The advertising info is read first and inside a suspend function, so the token waits for
        // it; every other value is read as currently stored, once per call.
        val advertisingInfo = localDataService.advertisingInfo.get()
        val device = localDataService.deviceInfo
        val app = localDataService.appInfo
        val privacy = localDataService.privacyInfo
        // org.json's put removes a key when the value is null, so a missing advertising id or
        // mediation type leaves its key out of the token rather than writing null.
        return JSONObject()
            .put("sdk_version", AdnSdkManager.sdkVersion())
            .put("os_version", device.osVersion)
            .put("manufacturer", device.manufacturer)
            .put("model", device.model)
            .put("locale", device.locale)
            .put("bundle_id", app.appBundleId)
            .put("app_version", app.appVersion)
            .put("ifa", advertisingInfo.advertisingId())
            .put("app_set_id", advertisingInfo.appSetId())
            .put("lmt", advertisingInfo.isLimitAdTracking())
            .put("user_consent", privacy.hasUserConsent)
            .put("gdpr", privacy.GDPRApplicable)
            .put("coppa", privacy.hasCoppa)
            .put("mediation", localDataService.mediationInfo.mediationType?.value)
            .put("test_mode", localDataService.isTestMode())
            .put("extra", localDataService.extraParameters.bidTokenJsonParams)
            .toString()
    }
}
