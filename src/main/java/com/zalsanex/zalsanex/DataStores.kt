package com.zalsanex.zalsanex

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** App settings: staging URL, modern views, onboarding and permission flags, the access token. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** The privacy choices (tracking consent, sale-sharing opt-out) kept by PrivacyChoicesManager. */
val Context.privacyDataStore: DataStore<Preferences> by preferencesDataStore(name = "privacy_choices")
