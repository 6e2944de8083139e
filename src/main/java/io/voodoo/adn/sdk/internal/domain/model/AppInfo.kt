/*
 * Reads the host app's version name and package name once, at construction; a missing version
 * becomes empty.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context

class AppInfo(val context: Context) {

    /**
     * PUBLIC
     */

    val appVersion: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    val appBundleId: String = context.packageName
}
