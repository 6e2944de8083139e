/*
 * Caches the device's advertising ID, limit-ad-tracking flag and app set ID, loaded lazily through
 * get. get fetches the advertising ID synchronously from Play services, then awaits the app set ID
 * task; each fetch runs only when forced or when its cached value is null. Failures are logged and
 * leave the earlier values in place. The getters only read the cache, so they return null or false
 * until get has succeeded.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import io.voodoo.adn.sdk.internal.domain.utils.await
import io.voodoo.adn.sdk.internal.logger.InternalLogger

class AdvertisingInfo(val context: Context) {

    /**
     * PRIVATE
     */

    private var deviceAdvertisingId: String? = null
    private var deviceAppSetId: String? = null
    private var limitAdTrackingEnabled: Boolean = false

    private fun updateAdvertisingId() {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled
            deviceAdvertisingId = adInfo.id
        } catch (e: Throwable) {
            InternalLogger.e(TAG, e)
        }
    }

    private suspend fun updateAppSetId() {
        try {
            val client = AppSet.getClient(context)
            val task = client.getAppSetIdInfo()
            val appSetInfo = task.await()

            deviceAppSetId = appSetInfo.id
        } catch (e: Throwable) {
            InternalLogger.e(TAG, e)
        }
    }

    /**
     * PUBLIC
     */

    fun advertisingId(): String? {
        // Hides the ID while the user has limited ad tracking, even though the ID is still cached.
        return if (limitAdTrackingEnabled) null else deviceAdvertisingId
    }

    fun appSetId(): String? {
        return deviceAppSetId
    }

    suspend fun get(forceRefresh: Boolean = false): AdvertisingInfo {
        if (forceRefresh || this.deviceAdvertisingId == null) {
            updateAdvertisingId()
        }
        if (forceRefresh || this.deviceAppSetId == null) {
            updateAppSetId()
        }
        return this
    }

    fun isLimitAdTracking(): Boolean {
        return limitAdTrackingEnabled
    }

    companion object {
        const val TAG = "AdvertisingInfo"
    }
}
