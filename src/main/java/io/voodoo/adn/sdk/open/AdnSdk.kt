package io.voodoo.adn.sdk.open

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.service.manager.AdnSdkManager
import kotlin.jvm.JvmStatic

/**
 * The private constructor means this class works only as a static entry point; every call forwards
 * to AdnSdkManager.
 */
class AdnSdk private constructor() {
    companion object {

        /**
         * Retrieves the ADO SDK version
         *
         * @return SDK version string
         */
        @JvmStatic
        fun getVersion(): String = AdnSdkManager.sdkVersion()


        /**
         * Get token for bidding, for multi passing all of the networks to the server
         */
        @JvmStatic
        fun getBidToken(callback: AdnBidTokenCallback) =
            AdnSdkManager.getBidToken(callback)

        /**
         * Call for initializing our SDK for your current app
         * make sure you call this before making any ad requests
         *
         * @param context android device context for app
         */
        @JvmStatic
        fun initialize(
            context: Context,
            mediationType: AdnMediationType,
            initializationCallback: AdnInitializationCallback
        ) {
            // Initialization is done by the manager, and its result is reported through the
            // callback rather than returned here.
            AdnSdkManager.initialize(context, mediationType, initializationCallback)
        }

        /**
         * Retrieves the ADO SDK init status
         *
         * @return SDK initialization state
         */
        @JvmStatic
        fun isInitialized(): Boolean = AdnSdkManager.isInitialized()

        /**
         * Sets bid token extra params in a stringified format
         * Ex: '{"showNotDlivered":true}'
         * It is to be injected in the bid token
         *
         * @param jsonString string injected in the bid token
         */
        @JvmStatic
        fun setBidTokenExtraParams(jsonString: String) =
            AdnSdkManager.setBidTokenExtraParams(jsonString)

        /**
         * Sets user consent (GDPR/COPPA) for personal ads, confirms that
         * user has consented to seeing ads related to their personal
         * interest.
         *
         * @param hasUserConsent true if the user has agreed to ad tracking
         */
        @JvmStatic
        fun setHasUserConsent(hasUserConsent: Boolean) =
            AdnSdkManager.setHasUserConsent(hasUserConsent)

        /**
         * Sets whether the stored data for the current user would be
         * considered to belong to a child.
         *
         * @param isAgeRestrictedUser true if ad data is meant for child
         */
        @JvmStatic
        fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean) =
            AdnSdkManager.setIsAgeRestrictedUser(isAgeRestrictedUser)

        /**
         * Sets user data, state for GDPR
         *
         * @param isGDPRApplicable do applicable gdpr laws apply
         */
        @JvmStatic
        fun setIsGDPRApplicable(isGDPRApplicable: Boolean) =
            AdnSdkManager.setIsGDPRApplicable(isGDPRApplicable)

        /**
         * Sets test mode specific to when you're trying to perform
         * tests on placements
         *
         * @param isTesting true if ads are set to test mode
         */
        @JvmStatic
        fun setTestMode(isTesting: Boolean) = AdnSdkManager.setTestMode(isTesting)

        /**
         * Sets whether the SDK is running in verbose mode, i.e. whether detailed information
         * about the actions/errors are shown in the console logs.
         *
         * @param isVerbose allows verbose logging in the SDK if set TRUE
         */
        @JvmStatic
        fun setVerbose(isVerbose: Boolean) = AdnSdkManager.setIsVerbose(isVerbose)

        /**
         * The listener is passed straight to the manager; what happens when the SDK is already
         * initialized is decided there.
         */
        @JvmStatic
        fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) =
            AdnSdkManager.subscribeOnSdkInitialized(listener)

        /**
         * The listener defaults to null, so it can be set later on the returned ad through
         * setListener.
         */
        @JvmStatic
        fun getRewardedAdInstance(
            activity: Activity,
            rewardedAdListener: AdnFullscreenAdListener? = null
        ): AdnFullscreenAd {
            // Rewarded and interstitial ads share one fullscreen type and differ only in the
            // placement passed here.
            return AdnSdkManager.getFullscreenAdInstance(
                activity,
                AdPlacement.REWARDED,
                rewardedAdListener
            )
        }

        /**
         * Kotlin default arguments are not seen by Java, so Java callers must pass the listener,
         * even as null.
         */
        @JvmStatic
        fun getInterstitialAdInstance(
            activity: Activity,
            interstitialAdListener: AdnFullscreenAdListener? = null
        ): AdnFullscreenAd {
            return AdnSdkManager.getFullscreenAdInstance(
                activity,
                AdPlacement.INTERSTITIAL,
                interstitialAdListener
            )
        }
    }
}
