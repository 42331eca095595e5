/*
 * Value type holding a config file's ids, version, backend with optional git branch and token,
 * skip-cache and old-format flags, and Ramp and Prebid environments from the enums below.
 */
package com.melrelix.playwiresdk

data class PWConfigFileMetadata(
    val publisherId: String,
    val appId: String,
    val version: String,
    val backend: Backend,
    val gitBranch: String?,
    val gitToken: String?,
    val skipCache: Boolean,
    val oldFormat: Boolean,
    val rampEnvironment: RampEnvironment,
    val prebidEnvironment: PrebidEnvironment,
) {
    enum class Backend {
        Ramp,
        S3,
        Git
    }

    enum class RampEnvironment {
        Staging,
        Production
    }

    enum class PrebidEnvironment {
        Dev,
        Production
    }
}
