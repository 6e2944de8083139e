/*
 * Declares the SDK's internal entry points. They cover initialization with a mediation type,
 * bid-token retrieval and extra params, verbosity, test mode, privacy flags, and fullscreen ads
 * made for an activity and a placement. Initialization outcomes and the bid token arrive through
 * callbacks instead of return values. getFullscreenAdInstance returns the ad at once, and its
 * listener may be null.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener

interface SDKManager {
    fun sdkVersion(): String

    fun initialize(context: Context, type: AdnMediationType, callback: AdnInitializationCallback)

    fun isInitialized(): Boolean

    fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener)

    fun getBidToken(callback: AdnBidTokenCallback)

    fun setBidTokenExtraParams(jsonString: String)

    fun isVerbose(): Boolean

    fun setIsVerbose(verbose: Boolean)

    fun setTestMode(isTestMode: Boolean)

    fun setHasUserConsent(hasUserConsent: Boolean)

    fun setIsGDPRApplicable(isGDPRApplicable: Boolean)

    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean)

    fun getFullscreenAdInstance(
        activity: Activity,
        placement: AdPlacement,
        listener: AdnFullscreenAdListener?
    ): AdnFullscreenAd
}
