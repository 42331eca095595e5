package com.melrelix.playwiremobile

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

/**
 * Holds metadata needed for SDK initialization
 * 
 * @property publisher The publisher identifier
 * @property application The application identifier
 * @property version The configuration version
 * @property backend The backend to use for configuration
 * @property rampEnvironment The environment for Ramp backend
 * @property  gitBranch The git branch for Git backend
 * @property  gitToken The git token for Git backend
 * @property  skipCache Whether to skip cache when loading configuration
 */

class PMMetadata(val publisher: String, val application: String, val version: String) {
    enum class Backend {
        S3,
        Git,
        Ramp
    }

    enum class RampEnvironment {
        Staging,
        Production
    }

    var backend = Backend.S3
        private set
    var rampEnvironment = RampEnvironment.Production
        private set
    var gitBranch = ""
        private set
    var gitToken = ""
        private set
    var skipCache = false
        private set
    
    /**
     * Secondary constructor that reads additional metadata from AndroidManifest
     * 
     * @param context The application context
     * @param publisher The publisher identifier
     * @param application The application identifier
     * @param version The configuration version
     */
    constructor(context: Context, publisher: String, application: String, version: String) : this(
        publisher,
        application,
        version
    ) {
        // Throws NameNotFoundException if the package cannot be resolved; nothing here catches it.
        val ai = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // Without any manifest meta-data entries, every key below reads as absent and takes its
        // default.
        val metaData = ai.metaData ?: Bundle()

        // Read backend
        val backendRaw = metaData.getString(PMC.PMInitBackendKey) ?: ""
        // valueOf is case-sensitive: "s3" or an empty value selects Ramp, not the S3 default set
        // above. This constructor therefore never yields S3 unless "S3" is spelled exactly.
        backend = try {
            Backend.valueOf(backendRaw)
        } catch (e: Exception) {
            Backend.Ramp
        }

        // Read ramp environment
        val envRaw = metaData.getString(PMC.PMInitRampEnvironmentKey) ?: ""
        // Missing or misspelled values become Production.
        rampEnvironment = try {
            RampEnvironment.valueOf(envRaw)
        } catch (e: Exception) {
            RampEnvironment.Production
        }

        // Read git branch and token
        gitBranch = metaData.getString(PMC.PMInitGitBranchKey) ?: ""
        // Both stay empty strings rather than null when absent, so later code can test isEmpty().
        gitToken = metaData.getString(PMC.PMInitGitTokenKey) ?: ""

        // Read skip cache flag
        skipCache = metaData.getBoolean(PMC.PMInitSkipCacheKey, false)

        // Report the metadata through the notifier
        val notifierMetadata = hashMapOf<String, Any>(
            "publisher id" to publisher,
            "app id" to application,
            "version" to version
        )
        
        // Only the fields that apply to the chosen backend are reported, e.g. a Git backend adds
        // branch and masked token but no ramp environment.
        if (backend != Backend.Ramp) {
            notifierMetadata["backend"] = backend
            if (backend == Backend.Git) {
                notifierMetadata["git branch"] = gitBranch
                notifierMetadata["git token"] = if (gitToken.isEmpty()) "" else "***"
            }
        } else {
            notifierMetadata["ramp environment"] = rampEnvironment
        }
        
        // Reported only when true, so the event omits the key in the usual case.
        if (skipCache) {
            notifierMetadata["skip cache"] = true
        }
        
        PMNotifier.notify(
            PMNEvent(PMNEventType.SDKInitializationUserMetadata),
            notifierMetadata
        )
    }
}
