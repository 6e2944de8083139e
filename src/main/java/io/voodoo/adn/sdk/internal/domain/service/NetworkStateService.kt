/*
 * Reports whether the device has a connected active network, using the ConnectivityManager system
 * service.
 */
package io.voodoo.adn.sdk.internal.domain.service

import android.content.Context
import android.net.ConnectivityManager

interface NetworkStateService {
    fun isNetworkAvailable(): Boolean
}

class NetworkStateServiceImpl(private val context: Context) : NetworkStateService {
    @Suppress("DEPRECATION")
    override fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, and that counts as unavailable.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
