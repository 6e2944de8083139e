/*
 * Stand-in for the vendor's ad renderer, which is not served here. It draws nothing: load reports
 * a load for markup it was given (an error for none), and show reports what a viewer who watches
 * to the end and then closes would cause. Callbacks come on the activity's main thread.
 */
package xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.os.Handler
import xenoss.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import xenoss.sdkdevkit.android.adrenderer.internal.VastOptions

enum class CreativeType {
    VAST,
    MRAID,
    STATIC
}

interface FullscreenAdListener {
    fun onLoad()
    fun onLoadError(error: String?)
    fun onLoadTimeout()
    fun onShow()
    fun onShowError()
    fun onImpression()
    fun onClick()
    fun onComplete()
    fun onSkip()
    fun onHide()
}

/**
 * C is the creative the ad renders, O the options it is shown with.
 */
interface FullscreenAd<C, O> {
    fun load(timeoutMillis: Long)
    fun show(options: O)
    fun destroy()
}

fun FullscreenAd(
    activity: Activity,
    creativeType: CreativeType,
    adm: String,
    listener: FullscreenAdListener
): FullscreenAd<*, FullscreenAdOptions>? = MarkupFullscreenAd(activity, adm, listener)

private class MarkupFullscreenAd(
    activity: Activity,
    private val adm: String,
    private val listener: FullscreenAdListener
) : FullscreenAd<String, FullscreenAdOptions> {
    private val handler = Handler(activity.mainLooper)
    private var loaded = false
    private var destroyed = false

    override fun load(timeoutMillis: Long) {
        handler.post {
            if (destroyed) return@post
            loaded = adm.isNotBlank()
            if (loaded) listener.onLoad() else listener.onLoadError("No markup to render")
        }
    }

    override fun show(options: FullscreenAdOptions) {
        handler.post {
            if (!loaded || destroyed) {
                listener.onShowError()
                return@post
            }
            loaded = false
            listener.onShow()
            listener.onImpression()
            listener.onComplete()
            listener.onHide()
        }
    }

    override fun destroy() {
        destroyed = true
    }
}

data class FullscreenAdOptions(
    val vastOptions: VastOptions,
    val webViewOptions: AdWebViewOptions,
    val htmlRichmediaWebViewOptions: AdWebViewOptions
)

/**
 * The renderer's resources; nothing is drawn here, so no resource is built for them.
 */
object R {
    object drawable {
        const val ic_round_close_24 = 0x7f080001
    }
}
