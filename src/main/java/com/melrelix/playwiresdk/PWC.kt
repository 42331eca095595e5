/*
 * Gathers the SDK's fixed values into the single object PWC: config-loading keys, hosts and paths,
 * class and method names, and analytics event names with their context keys and messages. Every
 * member is a const val, so Kotlin inlines each value into the code that uses it, and a changed
 * value reaches a caller only when that caller is recompiled. The reflected class names are built
 * with string templates from the two package-name constants, so editing a package constant renames
 * every class name built from it. A nested Analytics object holds a second, separate set of names,
 * reached as PWC.Analytics.
 */
package com.melrelix.playwiresdk

/**
 * Exposes constants values for config file parsing.
 */
object PWC {
    /**
     * Current SDK version.
     */
    const val Version = "12.0.0"

    /**
     * Default version for Ramp host endpoints
     */
    const val PWinitConfigVersionDefault = "config"

    /**
     * Default path to initialize SDK parser for configuration file
     */
    const val PWInitBasePath = "config"

    /**
     * Default file extension to initialize SDK parser for configuration file
     */
    const val PWInitFileExtension = "json"

    /**
     * Default host to initialize SDK parser for configuration file
     */
    const val PWInitHost = "https://app.adconfig.example"

    /**
     * Default host override keys to initialize SDK parser for configuration file
     */
    const val PWInitBackendKey = "PWInitBackend"

    /**
     * Like PWInitBackendKey, each PWInit*Key string is spelled as its constant name without the
     * Key suffix; for example, PWInitOldFormatKey holds "PWInitOldFormat".
     */
    const val PWInitOldFormatKey = "PWInitOldFormat"

    /**
     * PWInitRampEnvironmentKey, PWInitGitTokenKey and PWInitGitBranchKey follow the same spelling
     * rule, holding "PWInitRampEnvironment", "PWInitGitToken" and "PWInitGitBranch".
     */
    const val PWInitRampEnvironmentKey = "PWInitRampEnvironment"
    const val PWInitGitTokenKey = "PWInitGitToken"
    const val PWInitGitBranchKey = "PWInitGitBranch"
    /**
     * Unlike the keys above, this is a plain value, the platform name "android".
     */
    const val PWInitPlatform = "android"
    /**
     * The staging and production Ramp hosts are two independent constants, and neither is derived
     * from PWInitHost.
     */
    const val PWInitRampStagingHost = "https://config.stg.advendor.example"
    const val PWInitRampProductionHost = "https://config.advendor.example"
    /**
     * A bare path segment with no slashes, kept apart from both hosts.
     */
    const val PWInitRampAppsPath = "apps"
    /**
     * The Git host and repository are held as two separate strings; the repository value is an
     * owner/name pair with one slash and no leading or trailing slash.
     */
    const val PWInitGitHost = "https://raw.githubusercontent.com"
    const val PWInitGitRepo = "sdkvendor/mobile-config-file"

    /**
     * Default metadata keys to initialize SDK parser for configuration file
     */
    const val PWInitGADApplicationIdentifierKey = "com.google.android.gms.ads.APPLICATION_ID"

    /**
     * Default AdUnit test device mode key used to identify ad units as testing
     */
    const val PWTestModeKey = "app_test_ad"

    /**
     * Timeout values for App Open ad expiration in hours.
     */
    const val PWAppOpenAdExpirationTimeInHours = 4L

    /**
     * Defines the core package name
     */
    const val PWPackageName_Core = "com.melrelix.playwiresdk"

    /**
     * Defines non COPPA compliance related package names which is required for instantiations
     */
    const val PWPackageName_NonCOPPA = "com.melrelix.playwiresdk_noncoppa"

    /**
     * Defines names of internal classes for internal representation object instantiation by name through reflection
     */
    const val PWAdNetwork_GAM = "${PWPackageName_Core}.PWAdNetwork_GAM"
    /**
     * Each name from here down expands at compile time to PWPackageName_NonCOPPA plus "." plus its
     * class name, for example PWPackageName_NonCOPPA + ".PWAdMediator_AppLovin". Only
     * PWAdNetwork_GAM above uses the core package, and all twelve names here change together if
     * the non-COPPA package constant changes.
     */
    const val PWAdNetwork_AppLovin = "${PWPackageName_NonCOPPA}.PWAdNetwork_AppLovin"
    const val PWAdMediator_AppLovin = "${PWPackageName_NonCOPPA}.PWAdMediator_AppLovin"
    /**
     * PWAdBidder_Amazon is the only entry named as a bidder rather than as a network or mediator,
     * yet it sits in the same non-COPPA package.
     */
    const val PWAdBidder_Amazon = "${PWPackageName_NonCOPPA}.PWAdBidder_Amazon"
    const val PWAdMediator_Fyber = "${PWPackageName_NonCOPPA}.PWAdMediator_Fyber"
    const val PWAdMediator_Inmobi = "${PWPackageName_NonCOPPA}.PWAdMediator_Inmobi"
    const val PWAdMediator_IronSource = "${PWPackageName_NonCOPPA}.PWAdMediator_IronSource"
    const val PWAdMediator_Meta = "${PWPackageName_NonCOPPA}.PWAdMediator_Meta"
    const val PWAdMediator_Chartboost = "${PWPackageName_NonCOPPA}.PWAdMediator_Chartboost"
    const val PWAdMediator_Mintegral = "${PWPackageName_NonCOPPA}.PWAdMediator_Mintegral"
    const val PWAdMediator_Unity = "${PWPackageName_NonCOPPA}.PWAdMediator_Unity"
    const val PWAdMediator_Pangle = "${PWPackageName_NonCOPPA}.PWAdMediator_Pangle"
    const val PWAdMediator_Vungle = "${PWPackageName_NonCOPPA}.PWAdMediator_Vungle"


    /**
     * These method names are plain strings. The compiler does not check them against any real
     * method, so renaming a method leaves the matching string unchanged.
     */
    const val PWAdNetworkRegisterMethodName = "register"
    const val PWAdNetworkConfigurationMethodName = "configureNetwork"


    /**
     * A parameter key string, spelled the same as the part of the constant name after
     * PWAdNetworkParam_.
     */
    const val PWAdNetworkParam_GAMAdRequestBuilder = "GAMAdRequestBuilder"

    /**
     * Ramp analytics host
     */
    const val Ramp_Analytics_Host = "https://analytics.adcdn.example/path"

    /**
     *  Defines Analytics service actions.
     */
    object Analytics {
        /**
         * Inside Analytics, EVT_sdkInit holds "gamInit", the same value as the outer
         * PWC.EVT_gamInit and unlike the outer PWC.EVT_sdkInit, which holds "SDKInit". The two
         * EVT_sdkInit names are told apart only by qualification, so check which one a reference
         * resolves to.
         */
        const val EVT_sdkInit = "gamInit"
        /**
         * This is a key string only; the version number itself is held in Version at the top of
         * PWC.
         */
        const val EVT_sdkInit_version = "sdk_version"
    }

    /**
     * Defines Ad Networks global names, as used in server configs.
     */
    const val Ramp_ServerConfig_Amazon_Name = "Amazon"

    /**
     * Defines all events names and contexts ids.
     */
    const val EVT_sdkInit = "SDKInit"
    /**
     * Event constants follow one naming scheme: EVT_<event> is the event name, EVT_<event>_<key>
     * is a key under it, and a further suffix is a fixed message or value for that key. For
     * example, EVT_adInitError is "adInitError", EVT_adInitError_error is "error" and
     * EVT_adInitError_error_noAdUnit is "adUnit Not Found".
     */
    const val EVT_sdkInit_info = "info"
    const val EVT_adInitError = "adInitError"
    const val EVT_adInitError_error = "error"
    const val EVT_adInitError_error_noAdUnit = "adUnit Not Found"
    const val EVT_adInitError_error_noAdUnitName = "adUnitName was not configured"
    const val EVT_adInitError_error_noSizes = "adUnit not contains sizes"
    const val EVT_adInitError_error_alreadyInitialized = "ad already initialized"
    const val EVT_adInitError_error_badAdUnit = "wrong adUnit mode"
    /**
     * badAdUnit has two sub-labels, for the mode present in the config and the mode required.
     */
    const val EVT_adInitError_error_badAdUnit_modeConfig = "mode present in config"
    const val EVT_adInitError_error_badAdUnit_modeRequired = "mode required"
    const val EVT_adLoadError = "adLoadError"
    /**
     * Many key constants share a value; adInitError_error, adLoadError_error and
     * adDestroyError_error are all "error". Each constant declares its string literally and none
     * refers to another, so changing a shared value means editing every constant that holds it.
     */
    const val EVT_adLoadError_error = "error"
    const val EVT_adLoadError_error_notInternalRep = "ad internal representation not prepared"
    const val EVT_adLoadError_error_notPrepared = "ad not prepared to be loaded"
    const val EVT_adLoadError_error_notLoaded = "ad not loaded, can't be shown"
    const val EVT_adLoadError_error_missingRequiredLoadParams = "missing required load params"
    const val EVT_adLoadWarning = "adLoadWarning"
    const val EVT_adLoadWarning_warning = "warning"
    const val EVT_adLoadWarning_warning_notProfitable = "ad loaded, but may not earn revenue"
    const val EVT_adLoadWarning_autoReload = "autoReloadOnExpiration"
    const val EVT_adDestroyError = "adDestroyError"
    const val EVT_adDestroyError_error = "error"
    const val EVT_adDestroyError_error_alreadyDestroyed = "ad already destroyed"
    const val EVT_adRefreshError = "adRefreshError"
    const val EVT_adRefreshError_error = "error"
    const val EVT_adRefreshError_error_maxReached = "ad max refresh count has been reached"
    /**
     * maxReached_count and the early_elapsed/early_required pair are short key names, while
     * maxReached, manual and early hold full sentence messages.
     */
    const val EVT_adRefreshError_error_maxReached_count = "count"
    const val EVT_adRefreshError_error_manual = "ad refresh is set to 'auto' and can not be manually refreshed"
    const val EVT_adRefreshError_error_early = "ad manual refresh has been early called"
    const val EVT_adRefreshError_error_early_elapsed = "time elapsed"
    const val EVT_adRefreshError_error_early_required = "time required"
    const val EVT_adImpression = "adImpression"
    const val EVT_adImpression_timestamp = "timestamp"
    const val EVT_adReward = "adReward"
    const val EVT_adReward_amount = "amount"
    const val EVT_adReward_type = "type"
    const val EVT_adNetworkRequestSuccess = "adNetworkRequestSuccess"
    const val EVT_adNetworkRequestSuccess_timestamp = "timestamp"
    const val EVT_adNetworkRequestSuccess_duration = "duration"
    const val EVT_adNetworkRequestFail = "adNetworkRequestFail"
    const val EVT_adNetworkRequestFail_timestamp = "timestamp"
    const val EVT_adNetworkRequestFail_duration = "duration"
    const val EVT_adNetworkRequestFail_error = "error"
    const val EVT_adNetworksRegistration = "adNetworksRegistration"
    /**
     * The registration labels are capitalised network names. EVT_adNetworksRegistration_amazon
     * holds the same value as Ramp_ServerConfig_Amazon_Name, but the two are separate constants.
     */
    const val EVT_adNetworksRegistration_meta = "Meta"
    const val EVT_adNetworksRegistration_fyber = "Fyber"
    const val EVT_adNetworksRegistration_inmobi = "Inmobi"
    const val EVT_adNetworksRegistration_mintegral = "Mintegral"
    const val EVT_adNetworksRegistration_ironSource = "IronSource"
    const val EVT_adNetworksRegistration_chartboost = "Chartboost"
    const val EVT_adNetworksRegistration_appLovin = "AppLovin"
    const val EVT_adNetworksRegistration_unity = "Unity"
    const val EVT_adNetworksRegistration_pangle = "Pangle"
    const val EVT_adNetworksRegistration_vungle= "Vungle"
    const val EVT_adNetworksRegistration_amazon = "Amazon"
    const val EVT_gamInit = "gamInit"
    const val EVT_gamInit_status = "status"
    const val EVT_gamInit_error = "error"
    const val EVT_gamInit_error_dontmatch = "GADApplicationIdentifier in manifest does not match value in RAMP"
    const val EVT_biddingEnd = "biddingEnd"
    const val EVT_biddingEnd_timestamp = "timestamp"
    const val EVT_biddingEnd_duration = "duration"
    const val EVT_biddingStart = "biddingStart"
    const val EVT_biddingStart_timestamp = "timestamp"
    /**
     * configHttpFailure has retry and status keys, configHttpError has only an error key, and
     * configRetry separately defines count and total keys.
     */
    const val EVT_configHttpFailure = "configHttpFailure"
    const val EVT_configHttpFailure_Retry = "retry"
    const val EVT_configHttpFailure_Status = "status"
    const val EVT_configHttpError = "configHttpError"
    const val EVT_configHttpError_Error = "error"
    const val EVT_configHttpSuccess = "configHttpSuccess"
    const val EVT_configHttpSuccess_Config = "config"
    const val EVT_configParserError = "configParserError"
    /**
     * configParserError has one message constant, Empty. Its text key is declared as
     * EVT_configParser_Text, without the Error or Success part of either event's prefix.
     */
    const val EVT_configParserError_Empty = "config file is empty"
    const val EVT_configParserSuccess = "configParserSuccess"
    const val EVT_configParser_Text = "text"
    const val EVT_configRetry = "configRetry"
    const val EVT_configRetry_Count = "count"
    const val EVT_configRetry_Total = "total"
    /**
     * configMetadata defines its keys below, and Format_Ramp and Format_Platform are the two
     * values given for its format key.
     */
    const val EVT_configMetadata = "configMetadata"
    const val EVT_configMetadata_GitBranch = "gitBranch"
    const val EVT_configMetadata_GitToken = "gitToken"
    const val EVT_configMetadata_RampEnvironment = "rampEnvironment"
    const val EVT_configMetadata_App = "app"
    const val EVT_configMetadata_Publisher = "publisher"
    const val EVT_configMetadata_Version = "version"
    const val EVT_configMetadata_Backend = "backend"
    const val EVT_configMetadata_Format = "format"
    const val EVT_configMetadata_Format_Ramp = "Ramp"
    const val EVT_configMetadata_Format_Platform = "Platform"
    const val EVT_ump = "ump"
    const val EVT_ump_result = "result"

    // *******************************************************************************************
    const val EVT_CTX_globalargeting = "global targeting"
    /**
     * The EVT_CTX_ names carry no event name, unlike the EVT_ constants above. The four targeting
     * labels are space-separated phrases, while the others are camelCase keys.
     */
    const val EVT_CTX_configTargeting = "config targeting"
    const val EVT_CTX_unitTargeting = "unit targeting"
    const val EVT_CTX_loadTargeting = "load targeting"
    const val EVT_CTX_adUnit_adNetwork = "adNetwork"
    const val EVT_CTX_adUnit_mode = "adMode"
    const val EVT_CTX_adUnit_name = "adName"
    /**
     * gadUnitId and appLovinUnitId hold the same strings as the field names that createAdUnit in
     * PWConfig.kt reads from each ad unit.
     */
    const val EVT_CTX_adUnit_gadUnitId = "gadUnitId"
    const val EVT_CTX_adUnit_appLovinUnitId = "appLovinUnitId"
    const val EVT_CTX_bidding_index = "bidderIndex"
    const val EVT_CTX_bidding_adUnit = "bidderAdUnit"
    const val EVT_CTX_requestTimestamp = "requestTimestamp"
    // *******************************************************************************************
}
