/*
 * Revalidates whenever the network reports available, and invalidates whenever it reports
 * unavailable.
 */
package com.zalsanex.zalsanex.services

private suspend fun PrivacyChoicesManager.observeNetworkAvailability() {
    networkAvailability.collect { isAvailable ->
        if (isAvailable) {
            revalidate()
        } else {
            invalidate()
        }
    }
}
