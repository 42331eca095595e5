/*
 * Holds string constants shared by the SDK: manifest meta-data keys read by PMMetadata, host and
 * path pieces for the configuration backends, and the cached configuration file name.
 */
package com.melrelix.playwiremobile

/**
 * Constants used throughout the Playwire Mobile SDK
 */
internal object PMC {
    // Initialization related keys
    const val PMInitBackendKey = "PMInitBackend"
    /**
     * The value must match a RampEnvironment name exactly; a missing or unknown value falls back
     * to Production.
     */
    const val PMInitRampEnvironmentKey = "PMInitRampEnvironment"
    const val PMInitGitBranchKey = "PMInitGitBranch"
    const val PMInitGitTokenKey = "PMInitGitToken"
    /**
     * Read with getBoolean, so a missing entry means false.
     */
    const val PMInitSkipCacheKey = "PMInitSkipCache"
    const val PMInitFormatKey = "PMInitFormat"

    // URLs and API endpoints
    const val PMInitS3Host = "https://app.configs-vendor.example"
    const val PMInitS3BasePath = "mobile-config"
    const val PMInitS3Platform = "android"
    const val PMInitRampStagingHost = "https://staging.configs-vendor.example"
    const val PMInitRampProductionHost = "https://config.configs-vendor.example"
    const val PMInitRampBasePath = "mobile_config"
    const val PMInitRampAppsPath = "apps"
    /**
     * Version used when the app argument has no colon part: "mykey" gives "config", while
     * "mykey:123456" gives "123456".
     */
    const val PMInitConfigVersionDefault = "config"
    const val PMInitGitHost = "https://raw.githubusercontent.com"
    const val PMInitGitRepo = "example-org/mobile-config-file/refs/heads"

    // File and storage related
    const val PMInitConfigCacheFileName = "PMConfig.json"
    const val PMInitFileExtension = "json"
}
