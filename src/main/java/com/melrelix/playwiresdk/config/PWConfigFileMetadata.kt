/*
 * Describes a config file's source: publisher and app ids, version, serving backend, optional git
 * branch and token, a format flag, and the Ramp environment.
 */
package com.melrelix.playwiresdk.config

data class PWConfigFileMetadata(
    val publisherId: String,
    val appId: String,
    val version: String,
    val backend: Backend,
    val gitBranch: String?,
    val gitToken: String?,
    val oldFormat: Boolean,
    val rampEnvironment: RampEnvironment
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
}
