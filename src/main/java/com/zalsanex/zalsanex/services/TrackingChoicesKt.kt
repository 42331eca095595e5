/*
 * A policy counts as resolved only for one version, an opt-in or opt-out mode, and non-blank
 * banner, analytics and advertising wording ids.
 */
@file:JvmName("TrackingChoicesKt")

package com.zalsanex.zalsanex.services

import com.zalsanex.api.model.TrackingPolicyResponse

fun TrackingPolicyResponse.isResolved(): Boolean =
    version == "optional-tracking-1" && mode in listOf(
        TrackingPolicyResponse.Mode.OptIn,
        TrackingPolicyResponse.Mode.OptOut,
    ) && bannerWordingId.isNotBlank() && analytics.id.isNotBlank() && advertising.id.isNotBlank()
