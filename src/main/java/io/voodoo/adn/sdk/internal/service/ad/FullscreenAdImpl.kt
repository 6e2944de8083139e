/*
 * Drives one fullscreen ad through load, show and close, joining the public AdnFullscreenAd API,
 * the ad request and the renderer's callbacks. load claims LOADING and starts a
 * RequestAdController with this as callback; a successful request stores the AdData and builds a
 * FullscreenAd, whose listener callbacks then move adState, notify the app listener and send
 * tracking events. adState is an AtomicReference so load and show each claim their transition with
 * one compare-and-set.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement.REWARDED
import io.voodoo.adn.sdk.internal.domain.model.AdState.CLOSED
import io.voodoo.adn.sdk.internal.domain.model.AdState.LOADED
import io.voodoo.adn.sdk.internal.domain.model.AdState.LOADING
import io.voodoo.adn.sdk.internal.domain.model.AdState.NOT_LOADED
import io.voodoo.adn.sdk.internal.domain.model.AdState.SHOWN
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.trackerByInject
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.interfaces.SDKManager
import io.voodoo.adn.sdk.internal.service.manager.AdnSdkManager
import io.voodoo.adn.sdk.internal.service.tracker.InternalTracker
import io.voodoo.adn.sdk.internal.service.tracker.TrackingEventName
import io.voodoo.adn.sdk.internal.service.utils.Constants.LOAD_TIMEOUT
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import xenoss.sdkdevkit.android.adrenderer.FullscreenAd
import xenoss.sdkdevkit.android.adrenderer.FullscreenAdListener
import xenoss.sdkdevkit.android.adrenderer.FullscreenAdOptions

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adPlacement: AdPlacement,
    private val sdkManager: SDKManager = AdnSdkManager,
    private val tracker: InternalTracker = trackerByInject()
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {
    /**
     * load moves NOT_LOADED or CLOSED to LOADING, onLoad sets LOADED, show sets SHOWN, hide or
     * show error sets CLOSED; load errors and destroy set NOT_LOADED.
     */
    private val adState = AtomicReference(NOT_LOADED)
    private var listener: AdnFullscreenAdListener? = null
    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null
    /**
     * Kept until destroyAd so every tracking event can carry its bid id, token and extra.
     */
    private var adData: AdData? = null
    override val id = UUID.randomUUID().toString()

    private fun destroyAd() {
        fullScreenAd?.destroy()
        fullScreenAd = null
        adData = null
    }

    /**
     * The reset to NOT_LOADED lets a later load be accepted; tracking runs before destroyAd so the
     * error event still carries the failed ad's bid fields.
     */
    private fun onLoadError(error: AdError, errorDetail: String? = null) {
        adState.set(NOT_LOADED)
        listener?.onAdLoadFailed(this, error.toAdnAdError())
        trackAdError(error = error, errorDetail = errorDetail)
        destroyAd()
    }

    private fun trackAdError(error: AdError, errorDetail: String? = null) {
        // A detail from the renderer replaces the generic text: onLoadError("x") tracks "x", while
        // a null detail tracks LOAD_AD_ERROR's desc.
        val tEvent = TrackingEvent.errorEvent(
            error = errorDetail ?: error.desc,
            adPlacement = adPlacement,
            adData = adData
        )
        tracker.trackEvent(tEvent)
    }

    private fun trackAdEvent(eventName: TrackingEventName) {
        val tEvent = TrackingEvent.adEvent(
            name = eventName,
            adPlacement = adPlacement,
            adData = adData
        )
        tracker.trackEvent(tEvent)
    }

    override fun canShow(): Boolean {
        return adState.get() == LOADED
    }

    override fun destroy() {
        adState.set(NOT_LOADED)
        destroyAd()
    }

    /**
     * True only after the ad was hidden or failed to show; load accepts CLOSED, so an expired ad
     * can be loaded again.
     */
    override val isExpired: Boolean
        get() = adState.get() == CLOSED

    override fun load(
        request: AdnAdRequest
    ) {
        // In LOADING, LOADED or SHOWN the call returns without notifying the listener.
        if (
            !adState.compareAndSet(NOT_LOADED, LOADING) &&
            !adState.compareAndSet(CLOSED, LOADING)
        ) {
            return
        }
        // These checks run after the state transition, so a rejected request never resets a load
        // in progress or an ad already loaded.
        when {
            !sdkManager.isInitialized() -> {
                onLoadError(AdError.SDK_NOT_INIT)
                return
            }

            !request.isValid() -> {
                onLoadError(AdError.EMPTY_RESPONSE)
                return
            }
        }
        // This object is passed as the RequestAdCallback, whose onRequestAdSuccess and
        // onRequestAdFailed continue the load.
        RequestAdController(request = request, callback = this).execute()
    }

    override fun onClick() {
        listener?.onAdClicked(this)
        trackAdEvent(TrackingEventName.AD_CLICK)
    }

    /**
     * Only the REWARDED placement grants a reward; completion and skip both track AD_TRANSITION.
     */
    override fun onComplete() {
        if (adPlacement == REWARDED) {
            listener?.onAdRewarded(this)
        }
        trackAdEvent(TrackingEventName.AD_TRANSITION)
    }

    /**
     * The close is tracked before destroyAd so the event keeps the bid fields.
     */
    override fun onHide() {
        adState.set(CLOSED)
        listener?.onAdClosed(this)
        trackAdEvent(TrackingEventName.AD_CLOSE)
        destroyAd()
    }

    override fun onImpression() {
        listener?.onAdImpression(this)
        trackAdEvent(TrackingEventName.AD_SHOWN)
    }

    override fun onLoad() {
        adState.set(LOADED)
        listener?.onAdLoaded(this)
        trackAdEvent(TrackingEventName.AD_LOADED)
    }

    override fun onLoadError(error: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, error)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    override fun onRequestAdSuccess(data: AdData) {
        adData = data
        // The renderer gets this object as its listener, so its onLoad, onLoadError or
        // onLoadTimeout ends the load started here with LOAD_TIMEOUT.
        fullScreenAd = FullscreenAd(activity, data.creativeType, data.adm, this)?.also {
            it.load(LOAD_TIMEOUT)
        }
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    /**
     * CLOSED rather than NOT_LOADED makes isExpired true, so a new load is needed before showing
     * again.
     */
    override fun onShowError() {
        val error = AdError.SHOW_AD_ERROR
        adState.set(CLOSED)
        listener?.onAdShowFailed(this, error.toAdnAdError())
        trackAdError(error)
        destroyAd()
    }

    override fun onSkip() {
        trackAdEvent(TrackingEventName.AD_TRANSITION)
    }

    /**
     * The listener must be an AdnFullscreenAdListener or null; any other type makes the cast
     * throw.
     */
    override fun setListener(adListener: AdnAdListener?) {
        this.listener = adListener as AdnFullscreenAdListener?
    }

    override fun show() {
        // Only one show succeeds per load; calling it when not LOADED, or a second time, does
        // nothing.
        if (!adState.compareAndSet(LOADED, SHOWN)) return
        fullScreenAd?.show(
            fullscreenRenderingOptions(
                adPlacement = adPlacement,
                layoutConfig = adData?.layoutConfig
            )
        )
    }
}
