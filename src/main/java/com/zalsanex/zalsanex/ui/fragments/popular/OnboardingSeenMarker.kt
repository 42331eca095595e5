/*
 * Records, from the fragment's lifecycle scope, a true flag under the onboarding-seen key in
 * DataStore preferences, skipping the write when the fragment has no context.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.dataStore
import kotlinx.coroutines.launch

/**
 * Stores in the DataStore preferences that the onboarding has been seen.
 */
internal class OnboardingSeenMarker(
    private val fragment: SignedInPopularFilmsFragment,
) {
    fun markSeen() {
        fragment.lifecycleScope.launch {
            val ctx = fragment.context ?: return@launch
            val dataStore = ctx.dataStore ?: return@launch
            // The edit block writes the change to the preferences file and suspends until it is
            // saved.
            dataStore.edit {
                it[PopularViewModel.SEEN_ONBOARDING_KEY] = true
            }
        }
    }
}
