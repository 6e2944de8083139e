package io.voodoo.adn.sdk.internal.service.manager

import android.app.Activity
import android.content.Context
import android.util.Log
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import io.voodoo.adn.sdk.internal.service.injector.localDataByInject
import io.voodoo.adn.sdk.internal.service.interfaces.SDKManager
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import java.util.concurrent.atomic.AtomicBoolean

object AdnSdkManager : SDKManager {

    private const val TAG = "AdnSdkManager"

    /**
     * Never set to true in this object, so isInitialized() always returns false here.
     */
    private val isInitialized = AtomicBoolean(false)

    private var initListener: OnSdkInitializedListener? = null

    /**
     * Resolved once when this object is first loaded, so Injector.setup() must have run before
     * AdnSdkManager is first touched, or loading throws.
     */
    private val storage = localDataByInject()

    override fun sdkVersion(): String {
        return "1.0.2"
    }

    /**
     * Reports success immediately without doing any setup and does not change isInitialized or
     * notify initListener.
     */
    override fun initialize(
        context: Context,
        type: AdnMediationType,
        callback: AdnInitializationCallback
    ) {
        Log.e("AdnSdkManager", "initialize: ")
        callback.onInitializationComplete(true)
    }

    override fun isInitialized(): Boolean {
        return isInitialized.get()
    }

    /**
     * Only one pending listener is kept; a later call overwrites an earlier one that has not
     * fired.
     */
    override fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
        if (isInitialized()) {
            listener.onComplete()
        } else {
            initListener = listener
        }
    }

    /**
     * The callback is never invoked.
     */
    override fun getBidToken(callback: AdnBidTokenCallback) {
        //Do nothing
    }

    /**
     * The raw string is stored as given; it is not parsed or validated here.
     */
    override fun setBidTokenExtraParams(jsonString: String) {
        InternalLogger.d(TAG, "setBidTokenExtraParams : $jsonString")
        storage.updateBidTokenExtraParams(jsonString)
    }

    override fun isVerbose(): Boolean =
        InternalLogger.isVerbose()

    override fun setIsVerbose(verbose: Boolean) {
        InternalLogger.setVerbose(verbose)
    }

    override fun setTestMode(isTestMode: Boolean) {
        storage.updateIsTestMode(isTestMode)
    }

    override fun setHasUserConsent(hasUserConsent: Boolean) {
        storage.updateHasUserConsent(hasUserConsent)
    }

    override fun setIsGDPRApplicable(isGDPRApplicable: Boolean) {
        storage.updateIsGDPRApplicable(isGDPRApplicable)
    }

    override fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean) {
        storage.updateIsAgeRestrictedUser(isAgeRestrictedUser)
    }

    /**
     * Always returns null, so callers receive no fullscreen ad and the listener is not used.
     */
    override fun getFullscreenAdInstance(
        activity: Activity,
        placement: AdPlacement,
        listener: AdnFullscreenAdListener
    ): AdnFullscreenAd? {
        return null
    }
}
