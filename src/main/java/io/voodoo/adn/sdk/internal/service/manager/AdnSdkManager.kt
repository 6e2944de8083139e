package io.voodoo.adn.sdk.internal.service.manager

import android.app.Activity
import android.content.Context
import android.util.Log
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.internal.service.injector.DefaultInjector
import io.voodoo.adn.sdk.internal.service.injector.Injector
import io.voodoo.adn.sdk.internal.service.injector.bidTokenRepositoryByInject
import io.voodoo.adn.sdk.internal.service.injector.localDataByInject
import io.voodoo.adn.sdk.internal.service.interfaces.SDKManager
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AdnSdkManager : SDKManager {

    private const val TAG = "AdnSdkManager"

    /**
     * Set to true once initialize() has set the SDK up.
     */
    private val isInitialized = AtomicBoolean(false)

    private var initListener: OnSdkInitializedListener? = null

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        Injector.setup(DefaultInjector())
    }

    /**
     * Resolved once when this object is first loaded, from the injector registered just above.
     */
    private val storage = localDataByInject()

    override fun sdkVersion(): String {
        return "1.0.2"
    }

    /**
     * Hands the context to the injector and the local data, saves the mediation type, then tells
     * the callback and the subscribed listener.
     */
    override fun initialize(
        context: Context,
        type: AdnMediationType,
        callback: AdnInitializationCallback
    ) {
        Log.e(TAG, "initialize: ")
        val appContext = context.applicationContext
        Injector.instance().init(appContext)
        storage.init(appContext)
        storage.saveMediationType(type)
        isInitialized.set(true)
        callback.onInitializationComplete(true)
        initListener?.onComplete()
        initListener = null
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
     * The token is built off the calling thread, and the callback is called there.
     */
    override fun getBidToken(callback: AdnBidTokenCallback) {
        scope.launch {
            callback.onBidToken(bidTokenRepositoryByInject().getBidToken())
        }
    }

    /**
     * The raw string is stored as given; it is not parsed or validated here.
     */
    override fun setBidTokenExtraParams(jsonString: String) {
        InternalLogger.d(TAG, "setBidTokenExtraParams : $jsonString")
        storage.updateBidTokenExtraParams(jsonString)
    }

    override fun isVerbose(): Boolean =
        InternalLogger.isVerbose

    override fun setIsVerbose(verbose: Boolean) {
        InternalLogger.isVerbose = verbose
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
     * A new ad for the placement, with the listener set on it. Before initialize() the injector
     * takes the activity's app context, so the ad exists and its load fails with SDK_NOT_INIT.
     */
    override fun getFullscreenAdInstance(
        activity: Activity,
        placement: AdPlacement,
        listener: AdnFullscreenAdListener?
    ): AdnFullscreenAd {
        if (!isInitialized()) Injector.instance().init(activity.applicationContext)
        return FullscreenAdImpl(activity, placement).apply { setListener(listener) }
    }
}
