/*
 * Keeps the device's tracking choices and the signed-in member's sale-sharing opt-out, decides
 * from them whether analytics and advertising collection may run, and pushes that decision to a
 * CollectionController after each state change. start must run first: it loads saved preferences,
 * completes the loaded gate that fetches and saves wait on, then follows member changes and
 * network recovery. Counters order the asynchronous work: generation tags each policy fetch and
 * accountGeneration each member, and a result tagged with an outdated value is dropped. A third
 * counter, saleIntent, lets a newer sale-sharing request void one already in flight.
 */
package com.zalsanex.zalsanex.services

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.zalsanex.api.AuthApi
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.SaleSharingChoiceRequest
import com.zalsanex.api.model.SaleSharingChoiceResponse
import com.zalsanex.api.model.TrackingPolicyResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/** Owns preferences and settings choices, their generations, and account sale-sharing recovery. */
class PrivacyChoicesManager(
    private val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
    private val memberIds: Flow<String>,
    private val networkAvailability: Flow<Boolean>,
    private val collection: CollectionController,
    private val api: Api = ZalsanexApi,
) {
    /**
     * Receives both collection flags at once; both can be false together, for example while the
     * policy is refreshing and storage works, which leaves the state undecided rather than denied.
     */
    fun interface CollectionController {
        fun apply(analyticsAllowed: Boolean, analyticsDenied: Boolean)
    }

    /**
     * Network calls for the policy and the account choice; ZalsanexApi is the default, and another
     * implementation can be passed to the constructor.
     */
    interface Api {
        suspend fun trackingPolicy(): TrackingPolicyResponse
        suspend fun saleSharingChoice(): SaleSharingChoiceResponse
        suspend fun updateSaleSharingChoice(request: SaleSharingChoiceRequest): MeApi.UpdateSaleSharingChoiceResponseStatus
    }

    /**
     * Immutable snapshot published through state; every change goes through copy on mutableState.
     * The derived properties pass the current clock to permits on each read, so two reads of one
     * snapshot can give different results.
     */
    data class State(
        val policy: TrackingPolicyResponse? = null,
        val choices: TrackingChoices? = null,
        val account: SaleSharingChoiceResponse? = null,
        val signedIn: Boolean = false,
        val accountGeneration: Long = 0L,
        val localOptOut: Boolean = false,
        val refreshing: Boolean = true,
        val saving: Boolean = false,
        val message: String? = null,
        val deviceMessage: String? = null,
        val saleSharingMessage: String? = null,
        val storageFailed: Boolean = false,
        val playbackActive: Boolean = false,
        val noticeCompleted: Boolean? = null,
    ) {
        /**
         * A purpose is allowed only when not refreshing, storage works, no playback is active and
         * the policy is resolved; then a saved choice decides through permits, and with no saved
         * choice only an OptOut policy allows it. Example: mode OptOut, choices null, refreshing
         * false gives true; the same with refreshing true gives false.
         */
        fun purposeAllowed(analytics: Boolean): Boolean = !refreshing && !storageFailed && !playbackActive && policy?.takeIf(TrackingPolicyResponse::isResolved) != null && choices?.permits(analytics, policy!!, System.currentTimeMillis()) ?: (policy?.mode == TrackingPolicyResponse.Mode.OptOut)
        val analyticsAllowed get() = purposeAllowed(true)
        /**
         * Not the negation of analyticsAllowed: a storage failure denies at once, while refreshing
         * or an unresolved policy leaves both flags false. Playback does not set it, so pausing
         * collection is not reported as a denial.
         */
        val analyticsDenied get() = storageFailed || (!refreshing && policy?.takeIf(TrackingPolicyResponse::isResolved) != null && (choices?.permits(true, policy!!, System.currentTimeMillis()) == false || choices == null && policy!!.mode != TrackingPolicyResponse.Mode.OptOut))
        /**
         * Adds the sale-sharing opt-outs on top of the advertising choice: a local opt-out blocks
         * it, and a signed-in member stays blocked until the account choice is loaded and its
         * effective opt-out is false.
         */
        val advertisingAllowed get() = (purposeAllowed(false) && !localOptOut && !(signedIn && (account == null || account.effectiveOptOut)))
        /**
         * True when the resolved policy has no saved choice, or a purpose the member allowed is no
         * longer permitted under it; false while no resolved policy is present.
         */
        val needsChoice get() = policy?.takeIf(TrackingPolicyResponse::isResolved)?.let { saved -> choices == null || (choices.analytics && !choices.permits(true, saved, System.currentTimeMillis())) || (choices.advertising && !choices.permits(false, saved, System.currentTimeMillis())) } ?: false
    }

    val analyticsAllowed get() = state.value.analyticsAllowed
    val advertisingAllowed get() = state.value.advertisingAllowed

    /**
     * Preference keys for the saved choice; the presence of recordedAt is what marks that a
     * tracking choice exists.
     */
    private object Keys {
        val analytics = booleanPreferencesKey("tracking_analytics")
        val advertising = booleanPreferencesKey("tracking_advertising")
        val analyticsWordingId = stringPreferencesKey("tracking_analytics_wording_id")
        val advertisingWordingId = stringPreferencesKey("tracking_advertising_wording_id")
        val bannerWordingId = stringPreferencesKey("tracking_banner_wording_id")
        val recordedAt = longPreferencesKey("tracking_recorded_at")
        val source = stringPreferencesKey("tracking_source")
        val scope = stringPreferencesKey("tracking_scope")
        val saleOptOut = booleanPreferencesKey("sale_opt_out")
        val noticeCompleted = booleanPreferencesKey("notice_completed")
    }

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()
    /**
     * tryEmit never suspends; with one buffer slot, a message sent while the slot is still full is
     * dropped.
     */
    private val mutableErrors = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val errors: SharedFlow<String> = mutableErrors
    /**
     * Completed once start has read preferences; fetches and saves await it so they never act on
     * the default State.
     */
    private val loaded = CompletableDeferred<Unit>()
    /**
     * Bumped each time a fetch starts; fetches and sale-sharing saves capture it and drop their
     * result if it moved.
     */
    private var generation = 0
    private var refreshJob: Job? = null
    private var saleSharingJob: Job? = null
    /**
     * A save applies its outcome only while its intent is still the latest, and a queued opt-out
     * bumps it to void the save in flight.
     */
    private var saleIntent = 0
    /**
     * Set when an opt-out arrives during a save; that save's finally block re-issues it.
     */
    private var pendingOptOut = false

    fun start() {
        // The initial state allows nothing because refreshing starts true, so collection is held
        // off before storage is read.
        applyCollection()
        scope.launch {
            // A read failure becomes a refusal plus a local opt-out, so nothing optional runs on
            // unreadable storage; only IOException is caught here.
            val preferences = try {
                dataStore.data.first()
            } catch (_: IOException) {
                null
            }
            mutableState.value = state.value.copy(
                choices = if (preferences == null) TrackingChoices.refusal(System.currentTimeMillis()) else preferences.trackingChoices(),
                localOptOut = if (preferences == null) true else preferences[Keys.saleOptOut] ?: false,
                storageFailed = preferences == null,
                noticeCompleted = state.value.noticeCompleted == true || preferences?.get(Keys.noticeCompleted) == true,
            )
            loaded.complete(Unit)
            // A different member means a different account choice, so reload everything for it.
            scope.launch {
                // An empty id means signed out. Resetting saving lets the new member save while an
                // old request still runs, and bumping accountGeneration makes that request discard
                // its outcome.
                memberIds.distinctUntilChanged().collect { memberId ->
                    mutableState.value = state.value.copy(
                        signedIn = memberId.isNotEmpty(),
                        accountGeneration = state.value.accountGeneration + 1,
                        account = null,
                        saving = false,
                    )
                    refresh()
                }
            }
            scope.launch {
                // Only transitions back to online trigger a fetch, and revalidate keeps a resolved
                // policy in effect while it runs.
                networkAvailability.distinctUntilChanged().filter { it }.collect { revalidate() }
            }
        }
    }

    /**
     * Clearing the policy and setting refreshing turns collection off until the next fetch lands.
     */
    private fun invalidate() {
        generation++
        refreshJob?.cancel()
        mutableState.value = state.value.copy(policy = null, account = null, refreshing = true)
        applyCollection()
    }

    fun refresh() = fetch(false)
    fun revalidate() = fetch(true)

    private fun fetch(keepPolicy: Boolean) {
        val current = state.value
        // Preserving only applies when a resolved policy is in effect and no fetch is running;
        // otherwise a full invalidate happens. Example: revalidate during a refresh sees
        // refreshing true and invalidates.
        val preserve = keepPolicy && !current.refreshing && current.policy?.let(TrackingPolicyResponse::isResolved) == true
        if (preserve) {
            generation++
            refreshJob?.cancel()
        } else invalidate()
        val request = generation
        // Policy and account are fetched in sequence; the generation check after both calls drops
        // a response from a fetch that a newer one replaced.
        refreshJob = scope.launch {
            try {
                loaded.await()
                val policyResponse = api.trackingPolicy()
                val saleSharing = if (state.value.signedIn) api.saleSharingChoice() else null
                if (generation != request) return@launch
                mutableState.value = state.value.copy(policy = policyResponse, account = saleSharing, refreshing = false, message = null)
                applyCollection()
                // A device opt-out made while signed out or offline is pushed to the account once
                // its loaded choice shows it is still opted in.
                if (state.value.localOptOut && saleSharing?.accountOptOut == false) updateSaleSharing(true)
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // A failed revalidate keeps the previous policy silently; a failed full refresh
                // leaves policy null, so both collection flags stay false and the message explains
                // it.
                if (generation != request || preserve) return@launch
                mutableState.value = state.value.copy(refreshing = false, message = "We couldn’t load your privacy settings. Optional tracking stays off. Please try again.")
                applyCollection()
            }
        }
    }

    fun saveTracking(analytics: Boolean, advertising: Boolean, shownPolicy: TrackingPolicyResponse?) {
        scope.launch { saveTrackingNow(analytics, advertising, shownPolicy) }
    }

    /**
     * Returns whether the choice reached storage. Refusing both purposes is always accepted, even
     * with no policy; any opt-in needs a resolved policy that still equals shownPolicy, so consent
     * is recorded only against the policy passed in as shown.
     */
    internal suspend fun saveTrackingNow(analytics: Boolean, advertising: Boolean, shownPolicy: TrackingPolicyResponse?): Boolean {
        loaded.await()
        val current = state.value.policy
        if ((analytics || advertising) && (state.value.refreshing || current?.takeIf(TrackingPolicyResponse::isResolved) == null || current != shownPolicy)) {
            mutableState.value = state.value.copy(deviceMessage = "Settings changed. Reload the current settings and try again.")
            return false
        }
        // Wording ids come from the current policy and are empty when a refusal is saved with no
        // policy loaded.
        val saved = TrackingChoices(analytics, advertising, current?.analytics?.id.orEmpty(), current?.advertising?.id.orEmpty(), current?.bannerWordingId.orEmpty(), System.currentTimeMillis())
        val success = persist { it.setTrackingChoices(saved) }
        // If the write failed, the in-memory choice falls back to refusal and storageFailed makes
        // analyticsDenied true.
        mutableState.value = state.value.copy(choices = if (success) saved else TrackingChoices.refusal(System.currentTimeMillis()), deviceMessage = if (success) null else "Your choices couldn’t be saved. Optional tracking stays off. Please try again.", storageFailed = !success)
        applyCollection()
        return success
    }

    /**
     * While a save runs, an opt-out is still started so it is stored locally and queued; an opt-in
     * is ignored.
     */
    fun updateSaleSharing(optOut: Boolean, shownRevision: String? = null) {
        if (state.value.saving) {
            if (optOut) scope.launch { saveSaleSharing(true, shownRevision) }
            return
        }
        saleSharingJob = scope.launch { saveSaleSharing(optOut, shownRevision) }
    }

    /**
     * Returns true only when the choice was stored on the device and, for a signed-in member,
     * accepted by the account with no newer request or member replacing it.
     */
    suspend fun saveSaleSharing(optOut: Boolean, shownRevision: String? = null): Boolean {
        loaded.await()
        val shown = shownRevision
        val account = state.value.account
        if (optOut) {
            // Written before any network call so the device honours the opt-out even if the
            // request later fails; a failed write marks storage as failed.
            val saved = persist { it[Keys.saleOptOut] = true }
            mutableState.value = state.value.copy(localOptOut = true, storageFailed = !saved || state.value.storageFailed)
            applyCollection()
        }
        // Another save is in flight: bumping saleIntent makes it discard its result, and
        // pendingOptOut makes its finally block send this opt-out afterwards.
        if (state.value.saving) {
            if (optOut) {
                saleIntent++
                pendingOptOut = true
            }
            return false
        }
        val intent = ++saleIntent
        // generation moves on any fetch, accountGeneration on a member change, and intent on a
        // newer request; each is rechecked after the network call.
        val accountSnapshot = generation
        val accountGeneration = state.value.accountGeneration
        if (!state.value.signedIn) {
            if (!optOut) {
                // Clearing a local opt-out counts only if written; on failure localOptOut stays
                // true.
                val saved = persist { it[Keys.saleOptOut] = false }
                mutableState.value = state.value.copy(localOptOut = !saved, storageFailed = !saved || state.value.storageFailed)
            }
            mutableState.value = state.value.copy(saleSharingMessage = if (state.value.storageFailed) "Your choice couldn’t be saved. Optional tracking stays off. Please try again." else "Choice saved for this device. Sign in to save an opt-out to your account.")
            applyCollection()
            return !state.value.storageFailed
        }
        // An opt-in needs a loaded account choice carrying the revision that was shown; an opt-out
        // is sent without that check.
        if (!optOut && (account == null || account.revision != shown)) {
            mutableErrors.tryEmit("We couldn’t load your current account choice. Please try again.")
            return false
        }
        mutableState.value = state.value.copy(saving = true, saleSharingMessage = null)
        try {
            val result = api.updateSaleSharingChoice(
                SaleSharingChoiceRequest(if (optOut) SaleSharingChoiceRequest.Choice.OptOut else SaleSharingChoiceRequest.Choice.OptIn, account?.revision, account?.wordingId),
            )
            // A different member or a newer request makes this result irrelevant, so it is dropped
            // without a message.
            if (accountGeneration != state.value.accountGeneration || intent != saleIntent) return false
            if (accountSnapshot != generation) {
                mutableState.value = state.value.copy(saleSharingMessage = "Settings changed while saving. Any opt-out stays on for this device. Reload settings to confirm your account choice.")
                return false
            }
            return when (result) {
                is MeApi.UpdateSaleSharingChoiceResponseStatus._200 -> {
                    val effectiveOptOut = result.value.effectiveOptOut
                    // The device follows the account's effective value, but a failed write keeps
                    // localOptOut true. Example: effectiveOptOut false and a failed write give
                    // localOptOut true and storageFailed true.
                    val saved = persist { it[Keys.saleOptOut] = effectiveOptOut }
                    mutableState.value = state.value.copy(
                        account = result.value,
                        localOptOut = effectiveOptOut || !saved,
                        saleSharingMessage = if (saved) null else "Your account choice was saved, but this device couldn’t store it. Optional tracking stays off.",
                        storageFailed = !saved || state.value.storageFailed,
                    )
                    saved
                }
                is MeApi.UpdateSaleSharingChoiceResponseStatus._409 -> {
                    // A conflict reloads the account choice, and the reload is shown only if no
                    // token moved during that extra call.
                    val refreshed = api.saleSharingChoice()
                    if (accountGeneration == state.value.accountGeneration && accountSnapshot == generation && intent == saleIntent) {
                        mutableState.value = state.value.copy(account = refreshed, saleSharingMessage = "Your account settings changed elsewhere. Review the current choice and try again.")
                    }
                    false
                }
                else -> error("Choice rejected")
            }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            // Non-200, non-409 statuses reach here through error and are reported like a network
            // failure.
            if (accountGeneration == state.value.accountGeneration && intent == saleIntent) {
                mutableState.value = state.value.copy(saleSharingMessage = "We couldn’t save your account choice. Any opt-out stays on for this device. Please try again.")
            }
            return false
        } finally {
            // Only the current member's save clears saving; after a member change the collector
            // has already reset it. A queued opt-out is re-sent once saving is false.
            if (accountGeneration == state.value.accountGeneration) {
                mutableState.value = state.value.copy(saving = false)
                applyCollection()
                if (pendingOptOut) {
                    pendingOptOut = false
                    updateSaleSharing(true)
                }
            }
        }
    }

    fun markNoticeCompleted() {
        if (state.value.noticeCompleted == true) return
        // The flag changes in memory at once, and the write runs in the background.
        mutableState.value = state.value.copy(noticeCompleted = true)
        scope.launch { persist { it[Keys.noticeCompleted] = true } }
    }

    fun setPlaybackActive(active: Boolean) {
        // While active, both purposes are disallowed; analyticsDenied is unaffected.
        mutableState.value = state.value.copy(playbackActive = active)
        applyCollection()
    }

    private fun applyCollection() = collection.apply(analyticsAllowed, state.value.analyticsDenied)

    /**
     * Only IOException counts as a failed write; other exceptions reach the caller.
     */
    private suspend fun persist(transform: (MutablePreferences) -> Unit): Boolean =
        try {
            dataStore.edit(transform)
            true
        } catch (_: IOException) {
            false
        }

    /**
     * Without recordedAt no choice was ever saved and null is returned; missing flags read as
     * false and missing strings as empty.
     */
    private fun Preferences.trackingChoices(): TrackingChoices? = get(Keys.recordedAt)?.let {
        TrackingChoices(
            get(Keys.analytics) ?: false, get(Keys.advertising) ?: false,
            get(Keys.analyticsWordingId).orEmpty(), get(Keys.advertisingWordingId).orEmpty(), get(Keys.bannerWordingId).orEmpty(), it,
            get(Keys.source).orEmpty(), get(Keys.scope).orEmpty(),
        )
    }

    /**
     * All fields are written inside the one edit transaction, so they are stored together.
     */
    private fun MutablePreferences.setTrackingChoices(choices: TrackingChoices) {
        set(Keys.analytics, choices.analytics)
        set(Keys.advertising, choices.advertising)
        set(Keys.analyticsWordingId, choices.analyticsWordingId)
        set(Keys.advertisingWordingId, choices.advertisingWordingId)
        set(Keys.bannerWordingId, choices.bannerWordingId)
        set(Keys.recordedAt, choices.recordedAt)
        set(Keys.source, choices.source)
        set(Keys.scope, choices.scope)
    }

    /**
     * Any status other than 200 fails the cast and throws, which fetch treats as a failed load.
     */
    private object ZalsanexApi : Api {
        override suspend fun trackingPolicy(): TrackingPolicyResponse = (ZalsanexAPIManager.shared().authAPI.getTrackingPolicy().getOrThrow() as AuthApi.GetTrackingPolicyResponseStatus._200).value
        override suspend fun saleSharingChoice(): SaleSharingChoiceResponse = (ZalsanexAPIManager.shared().meAPI.getSaleSharingChoice().getOrThrow() as MeApi.GetSaleSharingChoiceResponseStatus._200).value
        /**
         * The status is returned unchecked so saveSaleSharing can handle the conflict case itself.
         */
        override suspend fun updateSaleSharingChoice(request: SaleSharingChoiceRequest): MeApi.UpdateSaleSharingChoiceResponseStatus = ZalsanexAPIManager.shared().meAPI.updateSaleSharingChoice(request).getOrThrow()
    }

    companion object {
        const val ACCOUNT_PENDING = "account-pending"
    }
}
