/*
 * Creates the app-wide services from one Context: a token store, the Room database, a player
 * manager, privacy and marketing consent managers, and the shared API manager. Building it starts
 * work at once: the privacy manager is started as soon as it is created, and an IO coroutine reads
 * the stored staging flag, signs in with the stored token and installs the shared API manager,
 * tracked by apiManagerReady. Film relationship changes are broadcast through a shared flow that
 * any holder of the container can collect.
 */
package com.zalsanex.zalsanex

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.zalsanex.api.AuthApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.auth.AccessTokenDataManager
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.FirebaseCollectionController
import com.zalsanex.zalsanex.services.MarketingConsentManager
import com.zalsanex.zalsanex.services.PrivacyChoicesManager
import com.zalsanex.zalsanex.services.RocketPlayerManager
import com.zalsanex.zalsanex.util.defaultNetworkAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class AppContainer(context: Context) {
    private val tokenManager = AccessTokenDataManager(dataStore = context.dataStore)

    /**
     * Shared by the API setup job and the marketing consent manager, so their work runs on the IO
     * dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    val database: ZalsanexDatabase = ZalsanexDatabase.getDatabase(context)

    val rocketPlayerManager: RocketPlayerManager = RocketPlayerManager()

    /**
     * Gets its own scope with a SupervisorJob on the main dispatcher, so one failing child
     * coroutine does not cancel its other work.
     */
    val privacyChoicesManager = PrivacyChoicesManager(
        dataStore = context.privacyDataStore,
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
        // Member id used for consent; a placeholder while the member state is still unknown
        memberIds = CurrentMemberManager.state.map {
            // Recomputed on every member state change, so consent follows sign-in and sign-out
            // without further calls.
            when (it) {
                is CurrentMemberManager.State.SignedIn -> it.member.id
                CurrentMemberManager.State.SignedOut -> ""
                // While sign-in state is still unresolved, consent is keyed to a fixed pending id
                // rather than "", which means signed out.
                CurrentMemberManager.State.Initial -> "account-pending"
            }
        },
        networkAvailability = context.applicationContext.defaultNetworkAvailability(),
        collection = FirebaseCollectionController(),
    ).also {
        // Started as part of construction, so the manager is running before any caller can reach
        // it.
        it.start()
    }

    /**
     * The fetch has only the 200 status branch; runCatching around the non-null assertion turns a
     * missing body into a failure result instead of a crash, and any failure is logged at debug
     * level and returned unchanged.
     */
    val marketingConsentManager = MarketingConsentManager(
        scope = scope,
        memberState = CurrentMemberManager.state,
        fetch = {
            ZalsanexAPIManager.shared().authAPI
                .checkMarketingConsentRequired()
                .fold(
                    onSuccess = {
                        when (it) {
                            is AuthApi.CheckMarketingConsentRequiredResponseStatus._200 -> runCatching { it.value!! }
                        }
                    },
                    onFailure = { Result.failure(it) },
                )
                .also { result ->
                    result.exceptionOrNull()?.let { Log.d("MarketingConsentManager", "Could not check marketing consent required: $it") }
                }
        }
    )

    /** Completes once the shared API manager is set up (signed in with the stored token, if any). */
    val apiManagerReady: Job

    init {
        apiManagerReady = scope.launch {
            // Takes a single snapshot of the preferences, so changing the staging flag later has
            // no effect until a new container is built.
            val preferences = context.dataStore.data.first()
            // An unset key counts as false.
            val useStagingUrl = preferences[useStagingURLPreferenceKey] ?: false
            val manager = ZalsanexAPIManager(tokenManager, useStagingUrl)
            manager.signInWithToken()
            // Installed only after signInWithToken returns, so completion of apiManagerReady means
            // the sign-in attempt has finished.
            ZalsanexAPIManager.setShared(manager)
        }
    }

    /**
     * No replay and no buffer: updates emitted while nobody collects are lost, and with collectors
     * present emit suspends until each has received the value.
     */
    private val _filmRelationshipUpdates = MutableSharedFlow<RelationshipUpdate>()
    val filmRelationshipUpdates: SharedFlow<RelationshipUpdate>
        get() = _filmRelationshipUpdates.asSharedFlow()

    suspend fun broadcastFilmRelationshipUpdate(filmId: String, relationship: FilmRelationship) {
        _filmRelationshipUpdates.emit(RelationshipUpdate(filmId, relationship))
    }

    data class RelationshipUpdate(val filmId: String, val relationship: FilmRelationship)

    companion object {
        val useStagingURLPreferenceKey: Preferences.Key<Boolean> = booleanPreferencesKey("USE_STAGING_URL")
        val useModernViewsPreferenceKey: Preferences.Key<Boolean> = booleanPreferencesKey("USE_MODERN_VIEWS")
    }

    /**
     * Computed on first access only, so later Remote Config changes are not seen by this
     * container.
     */
    val adTargetingTags: Map<String, Array<String?>> by lazy { getAdTargetingTags() }

}
