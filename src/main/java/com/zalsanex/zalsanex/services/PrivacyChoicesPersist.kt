/*
 * Wraps a plain preferences-editing lambda as a suspend function value that forwards each call to
 * it unchanged.
 */
package com.zalsanex.zalsanex.services

import androidx.datastore.preferences.core.MutablePreferences

private class PrivacyChoicesPersist(private val receiver: (MutablePreferences) -> Unit) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        receiver(preferences)
    }
}
