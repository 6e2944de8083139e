/*
 * Single-method callbacks for the bid token, the initialization result and initialization
 * completion; being fun interfaces, they can be given as lambdas.
 */
package io.voodoo.adn.sdk.open

fun interface AdnBidTokenCallback {
    fun onBidToken(token: String)
}

fun interface AdnInitializationCallback {
    fun onInitializationComplete(success: Boolean)
}

fun interface OnSdkInitializedListener {
    fun onComplete()
}
