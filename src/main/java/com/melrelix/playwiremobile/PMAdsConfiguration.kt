package com.melrelix.playwiremobile

import android.app.Activity

/**
 * Configuration object for Playwire Mobile Ads SDK
 * 
 * Used to provide optional configuration such as an activity.
 * 
 * Example usage:
 * ```
 * PlaywireMobileAds.initialize(
 *     context = this,
 *     publisher = "my-publisher",
 *     app = "mykey:123456",
 *     configuration = PMAdsConfiguration().with(activity = this)
 * ) { success ->
 *     // Handle completion
 * }
 * ```
 */
class PMAdsConfiguration {
    /**
     * The configured activity, if any
     */
    var activity: Activity? = null
        /**
         * Only with() can assign it, so callers cannot clear a stored activity back to null.
         */
        private set
    
    /**
     * Builder pattern method to set the activity
     * 
     * @param activity The activity to store
     * @return This configuration instance for method chaining
     */
    fun with(activity: Activity): PMAdsConfiguration {
        // Calling with() again replaces the earlier activity, since the same instance is mutated
        // and returned.
        this.activity = activity
        return this
    }
}
