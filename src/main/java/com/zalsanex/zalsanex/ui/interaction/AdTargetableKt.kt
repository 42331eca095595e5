/*
 * Looks up ad targeting tags for a screen by its analytics identifier, from the application
 * container. Signed-in members with ads turned off get no tags.
 */
@file:JvmName("AdTargetableKt")

package com.zalsanex.zalsanex.ui.interaction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.util.showAds

/**
 * Null privacy choices count as not allowed.
 */
val adTargetingAllowed: Boolean
    get() = ZalsanexApplication.getPrivacyChoices()?.advertisingAllowed == true

/**
 * Blank values become null, and so does the last value without ad consent. For example,
 * ["a","","c"] gives [a, null, null], or [a, null, c] with consent.
 */
fun List<String>.toPlaywireClientTags(): Array<String?> =
    mapIndexed { index, value ->
        if (index == lastIndex && !adTargetingAllowed) null else value.takeUnless { it.isNullOrBlank() }
    }.toTypedArray()

val AdTargetable.adTargetingTags: Array<String?>?
    get() {
        // A null memberId means no one is signed in, so tags are still returned.
        if (CurrentMemberManager.memberId != null && CurrentMemberManager.currentMember?.showAds() != true) {
            return null
        }

        val trackScreen = trackingScreen?.analyticsIdentifier ?: return null
        val application = when (this) {
            is FragmentActivity -> this.application as ZalsanexApplication
            is Fragment -> (requireActivity().application as ZalsanexApplication)
            else -> return null
        }

        return application.container.adTargetingTags.get(trackScreen)
    }
