/*
 * Reports the member's status to crash reporting and analytics. setUserOnFirebase gives
 * CrashReporter a member-type label for signed-in and signed-out states, changes nothing for
 * Initial, and then always calls applyAnalyticsUserLabel. That function does nothing unless
 * privacy choices are available and allow analytics. When they do, it clears the user ID, sets
 * user_type to Member or Visitor, and sets or clears member_type.
 */
package com.zalsanex.zalsanex.helpers

import android.os.Bundle

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.CurrentMemberManager.State
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter

internal fun setUserOnFirebase(state: State) {
    when(state) {
        is State.SignedIn -> {
            CrashReporter.setMemberType(
              memberType(state.member.memberStatus),
            )
        }
        is State.SignedOut -> CrashReporter.setMemberType("GUEST")
        is State.Initial -> Unit
    }
    applyAnalyticsUserLabel(state)
}

/**
 * The default argument reads the current state. In the Initial state, user_type falls back to
 * CurrentMemberManager.loggedIn(), but member_type is neither set nor cleared.
 */
internal fun applyAnalyticsUserLabel(state: State = CurrentMemberManager.state.value) {
    // Returns early with nothing sent when privacy choices are not available yet.
    val privacyChoices = ZalsanexApplication.getPrivacyChoices() ?: return
    if (!privacyChoices.state.value.analyticsAllowed) return
    val isMember = when (state) {
        is State.SignedIn -> true
        State.SignedOut -> false
        State.Initial -> CurrentMemberManager.loggedIn()
    }
    with (Firebase.analytics) {
        // Clear any existing user ID.
        setUserId(null)
        // Set the 'user_type' default event parameter to Member or Visitor.
        setDefaultEventParameters(Bundle().apply {
            putString("user_type", if (isMember) "Member" else "Visitor")
        })
        // Set the more specific membership type if the user is signed in, clear it if signed out
        if (state is State.SignedIn) {
            setUserProperty("member_type", memberType(state.member.memberStatus))
        }
        else if (state == State.SignedOut)
        {
            setUserProperty("member_type", null)
        }
    }
}

/**
 * This when is exhaustive over MemberStatus, so a new status value must be given a label here.
 * Note that Crew maps to "STAFF" and Member maps to "FREE".
 */
private fun memberType(status: MemberStatus): String =
     when(status) {
        MemberStatus.Alum -> "ALUM"
        MemberStatus.Crew -> "STAFF"
        MemberStatus.Hq -> "HQ"
        MemberStatus.Member -> "FREE"
        MemberStatus.Patron -> "PATRON"
        MemberStatus.Pro -> "PRO"
        is MemberStatus.Unknown -> "UNKNOWN"
    }
