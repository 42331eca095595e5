package com.zalsanex.zalsanex.ui.fragments.film

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zalsanex.zalsanex.dataStore

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Save and restore tab position.
 * You should provide your own [Preferences.Key<Int>] to keep track of the tab position
 */
  interface PersistTabPosition {
    /**
     * Each implementer supplies its own key so tab positions of different screens do not overwrite
     * each other.
     */
    val positionRestorationIdentifier: Preferences.Key<Int>

    fun Fragment.saveTabPosition(position: Int) {
        // Runs in the view lifecycle scope, so the write is cancelled if the view is destroyed
        // first; a null context skips the save.
        viewLifecycleOwner.lifecycleScope.launch {
            context?.dataStore?.edit {
                it[positionRestorationIdentifier] = position
            }
        }
    }

    /**
     * Returns null when no position was ever saved; requireContext throws if the fragment is not
     * attached.
     */
    suspend fun Fragment.loadSavedTabPosition(): Int? {
        val dataStore = requireContext().dataStore
        return dataStore.data.first()[positionRestorationIdentifier]
    }
}
