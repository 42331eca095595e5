/*
 * Assigns each SDK event kind a numeric code whose decimal digits encode its place in a tree,
 * where a child's code is its parent's code followed by two more digits. Entries that need a
 * different severity or message override the open properties in their own bodies. Otherwise the
 * Information severity and the entry name apply. path() rebuilds the chain of ancestors from the
 * code alone by stripping two digits at a time, so every such prefix of a declared code must
 * itself be a declared code.
 */
package com.melrelix.playwiremobile.notifier

/**
 * Enumeration of events to be notified.
 *
 * Codes are hierarchically defined, so all event codes with the same prefix belongs to a group.
 * Severities and descriptions can be overwriten in subtypes if needed.
 */
enum class PMNEventType(val code: Int) {
    /**
     * Two-digit codes are the roots, and dividing one of them by 100 gives 0, which ends the walk
     * in path().
     */
    SDKInitialization(10),
    ConfigLoading(1010),
    ConfigDataLoading(1_01010),
    /**
     * Underscores only group digits for reading: 10_101010 is 10101010, which is the child of
     * ConfigDataLoading (101010).
     */
    ConfigDataLoadingCache(10_101010),
    ConfigDataLoadingCacheUse(1010_101020) {override val description = "Config is using cache"},
    ConfigDataLoadingCacheUpdate(1010_101030) {override val description = "Config Cache updated"},
    ConfigDataLoadingHttp(10_101020),
    ConfigDataLoadingHttpNoNetwork(1010_102010) {
        override val severity = PMNSeverity.Warning
        override val description = "Config failed no network available"},
    ConfigDataLoadingHttpBadRequest(1010_102020) {
        override val severity = PMNSeverity.Error
        override val description = "Config failed bad request"},
    ConfigDataLoadingHttpBadResponse(1010_102030) {
        override val severity = PMNSeverity.Error
        override val description = "Config failed bad response"},
    ConfigJsonParsing(101020),
    ConfigJsonParsingError(10102010) {override val severity = PMNSeverity.Error},
    ConfigValidation(101030),
    ConfigValidationError(10103010) {
        override val severity = PMNSeverity.Error
        override val description = "Config Validation Error"},
    NetworkInitialization(1020),
    NetworkInitializationAdapterNotFound(102010) {
        override val severity = PMNSeverity.Error
        override val description = "Network Adapter class could not be instantiated"},
    SDKInitializationUser(1090),
    SDKInitializationUserMultiple(109010) {
        override val severity = PMNSeverity.Warning
        override val description = "Attempt to load PlaywireMobileAds multiple times"},
    SDKInitializationUserMetadata(109020) {override val description = "Initialization Metadata"},

    // Ad Loading
    AdLoading(20),
    AdLoadingNetwork(2010),
    AdLoadingNetworkUnavailable(201010) {override val description = "No network is available"},
    AdLoadingNetworkFill(201020) {override val description = "Ad Unit has been filled by network"},
    AdLoadingNetworkNoFill(201030) {override val description = "Ad Unit failed to be filled by network"},
    AdLoadingResult(2020),
    AdLoadingResultNoFill(202010) {
        override val severity = PMNSeverity.Warning
        override val description = "Ad Unit failed being filled by all networks"},
    AdLoadingResultNoSuccessRate(202020) {override val description = "Ad Unit failed loading by user-defined rate"},
    AdLoadingResultMock(202030) {override val description = "Ad Unit forced to use mock network by user"},
    /**
     * AdLoadingRefresh (202040) is a child of AdLoadingResult (2020), so path() places refresh
     * events in the result group.
     */
    AdLoadingRefresh(202040),
    AdLoadingRefreshAutoCountReached(20204010) {override val description = "Ad Unit stopped refreshing because max count has been reached"},
    AdLoadingRefreshManualCountReached(20204020) {override val description = "Ad Unit failed refreshing by user because max count has been reached"},
    AdLoadingRefreshFrequencyCap(20204030) {override val description = "Ad Unit failed refreshing by frequency cap"},
    AdLoadingUser(2090),
    AdLoadingUserMultiple(209010) {
        override val severity = PMNSeverity.Error
        override val description = "Ad Loader being used more than once"},
    AdLoadingUserBadUnitName(209020) {
        override val severity = PMNSeverity.Error
        override val description = "Unit Name Configuration not found"},
    AdLoadingUserSDKNoInitialized(209030) {
        override val severity = PMNSeverity.Error
        override val description = "Trying to load an ad before SDK is properly initialized"},
    AdLoadingUserRefreshManualSoon(209040) {
        override val severity = PMNSeverity.Warning
        override val description = "Trying to refresh an ad unit very soon"},

    // Network Loading
    NetworkLoading(2030),
    MockNetworkLoading(203010),
    VastNetworkLoading(203020),
    VastNetworkLoadingUser(20302010),
    /**
     * Ten-digit codes such as 2030201010 are close to Int.MAX_VALUE (2147483647), so another
     * two-digit level below this depth would not fit in an Int.
     */
    VastNetworkLoadingUserViewController(2030201010) {
        override val severity = PMNSeverity.Error
        override val description = "View Controller is required to load a vast ad"},
    VastNetworkLoadingResult(20302020),
    VastNetworkLoadingResultFill(2030202010) {override val description = "Vast ad filled"},
    VastNetworkLoadingResultNoFill(2030202020) {
        override val severity = PMNSeverity.Warning
        override val description = "Vast ad not filled"},

    // Ad Presentation
    AdPresentation(30),
    MockAdPresentation(3010),
    VastAdPresentation(3020),
    VastAdPresentationError(302010) {
        override val severity = PMNSeverity.Error
        override val description = "Error while rendering a vast"},

    Undefined(90)
    ;

    /**
     * Returns the type itself first and its root last. For ConfigDataLoadingCacheUse (1010101020)
     * it yields the entries with codes 1010101020, 10101010, 101010, 1010 and 10. first throws
     * NoSuchElementException if a prefix has no matching entry, and each level scans the whole
     * entry list.
     */
    fun path(): Array<PMNEventType> {
        val array = mutableListOf<PMNEventType>()
        var currentCode = code
        while (currentCode > 0) {
            val type = PMNEventType.values().first { it.code == currentCode }
            array.add(type)
            currentCode /= 100
        }
        return array.toTypedArray()
    }

    /**
     * PMNEvent's constructor that takes a PMNEventType falls back to these values when its
     * severity or description argument is null.
     */
    open val severity: PMNSeverity = PMNSeverity.Information
    open val description: String = this.name
}
