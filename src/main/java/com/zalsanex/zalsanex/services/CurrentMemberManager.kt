/*
 * Keeps the app's current member as one state flow that starts as Initial and changes only through
 * signIn and signOut. Each of those also saves or clears the member ID under "MemberIDSerialized",
 * updates the analytics user label and registers or unregisters push notifications. The member
 * getters read the flow's current value, so they return null or false outside SignedIn.
 * loadMemberAccount restores the API session if needed and then, when a member ID is stored,
 * fetches the account with whoAmI and signs in with it.
 */
package com.zalsanex.zalsanex.services

import android.util.Log
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.support.APIException
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.applyAnalyticsUserLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

object CurrentMemberManager {

    sealed class State {
        data object Initial : State()
        data class SignedIn(val memberAccount: MemberAccount) : State() {
            val member: Member get() = memberAccount.member
        }
        data object SignedOut : State()
    }

    /**
     * Initial is a separate value, so collectors can tell the state from a confirmed SignedOut.
     */
    private val _state = MutableStateFlow<State>(State.Initial)
    val state: StateFlow<State> = _state.asStateFlow()

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Every state feeds this flow, so it resets to empty when signed out or when the
     * signed-in member has no capability set.
     */
    val capabilities: StateFlow<Set<MemberAccount.Capability>> = _state
        .map { (it as? State.SignedIn)?.memberAccount?.capabilities?.toSet() ?: emptySet() }
        .stateIn(scope, SharingStarted.Eagerly, emptySet())

    val currentMember: Member?
        get() = (_state.value as? State.SignedIn)?.member

    val currentMemberAccount: MemberAccount?
        get() = (_state.value as? State.SignedIn)?.memberAccount

    /**
     * Reads saved data rather than the flow, so it can be non-null while the state is still
     * Initial.
     */
    val memberId: String? get() {
        return Data.getString("MemberIDSerialized")
    }

    val hasTwoFAEnabled: Boolean get() {
        return currentMemberAccount?.twoFactorAuthenticationEnabled ?: false
    }

    val canHaveCustomPosters: Boolean get() {
        return currentMemberAccount?.canHaveCustomPosters ?: false
    }

    val canViewListStats: Boolean get() {
        return currentMemberAccount?.canViewListStats ?: false
    }

    /** True if we have a member ID. NOTE: May be true
     * even if the ZalsanexAPIManager is not in a signed-in state. */
    fun loggedIn(): Boolean {
        return memberId != null
    }

    fun signIn(memberAccount: MemberAccount) {
        Data.set("MemberIDSerialized", memberAccount.member.id)
        updateState(State.SignedIn(memberAccount))
        PushNotificationManager.registerForNotifications()
    }

    fun signOut() {
        Data.set("MemberIDSerialized", null)
        updateState(State.SignedOut)
        PushNotificationManager.unregisterForNotifications()
    }

    /**
     * Both state changes pass through here, so the analytics label is updated on every transition.
     */
    private fun updateState(newState: State) {
        _state.value = newState
        applyAnalyticsUserLabel(newState)
    }

    /**
     * For SignedIn, only the member ID is included rather than the whole account.
     */
    fun State.getDebugDescription(): String {
        return when (this) {
            State.Initial -> "Initial"
            is State.SignedIn -> "SignedIn(id=${this.member.id})"
            State.SignedOut -> "SignedOut"
        }
    }

    /**
     * runCatching wraps the whole body, so errors rethrown below become a failed Result; on
     * success the Result holds Unit.
     */
    suspend fun loadMemberAccount() = runCatching {
        val zalsanex = ZalsanexAPIManager.shared()

        // First, try to sign in with refresh token
        if (!zalsanex.isUserSignedIn) {
            // NoRefreshToken and NotAuthenticated sign out and let the method continue. signOut
            // has cleared the stored ID, so loggedIn is then false and whoAmI is skipped. Any
            // other error checks system status and then fails the call.
            ZalsanexAPIManager.shared().signInWithToken()
                .onFailure { error ->
                    when (error) {
                        is ZalsanexAPIManager.NoRefreshToken -> signOut()
                        is APIException.NotAuthenticated -> signOut()
                        else -> {
                            // Check the system status before passing the error on
                            SystemStatusManager.checkStatus()
                            throw error
                        }
                    }
                }
        }

        // If signed in, get member details from API
        if (loggedIn()) {
            // Only a _200 status signs in; any other successful status leaves the state unchanged.
            ZalsanexAPIManager.shared().meAPI.whoAmI()
                .onSuccess { response ->
                    when (response) {
                        is MeApi.WhoAmIResponseStatus._200 -> signIn(response.value)
                    }
                }
                .onFailure { error ->
                    Log.e("CurrentMemberManager", "Failed to load member account: $error")
                    // Rethrowing fails the whole call without signing out, so the previous state
                    // remains.
                    throw error
                }
        }
    }
}
