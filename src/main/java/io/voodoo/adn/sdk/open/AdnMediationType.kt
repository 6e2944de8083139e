package io.voodoo.adn.sdk.open

/**
 * The mediation the app serves our ads through; value is what the bid token and tracking carry
 */
enum class AdnMediationType(val value: String) {
    /**
     * The mediation field of tracking bodies carries this value.
     */
    MAX("max")
}
