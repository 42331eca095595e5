package com.melrelix.playwiresdk

/**
 * The different types of ad mediators.
 */
enum class PWAdMediatorType() {
    /** AppLovin Ad Mediator. */
    AppLovin,
    /** Chartboost Ad Mediator. */
    Chartboost,
    /** Fyber Ad Mediator. */
    Fyber,
    /** InMobi Ad Mediator. */
    InMobi,
    /** IronSource Ad Mediator. */
    IronSource,
    /** Meta Ad Mediator. */
    Meta,
    /** Mintegral Ad Mediator. */
    Mintegral,
    /** Pangle Ad Mediator. */
    Pangle,
    /** Unity Ads Ad Mediator. */
    Unity,
    /** Vungle Ad Mediator. */
    Vungle,
}
