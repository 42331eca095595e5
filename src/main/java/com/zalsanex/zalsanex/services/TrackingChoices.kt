/*
 * Records the user's analytics and advertising choices and decides, per purpose, whether tracking
 * may run under the current policy. permits first checks the policy and the record's origin and
 * time, then the flag and wording id for the purpose asked.
 */
package com.zalsanex.zalsanex.services

import com.zalsanex.api.model.TrackingPolicyResponse

data class TrackingChoices(
    val analytics: Boolean,
    val advertising: Boolean,
    val analyticsWordingId: String,
    val advertisingWordingId: String,
    val bannerWordingId: String,
    val recordedAt: Long,
    val source: String = SOURCE,
    val scope: String = SCOPE,
) {
    fun permits(
        analyticsPurpose: Boolean,
        policy: TrackingPolicyResponse?,
        now: Long,
    ): Boolean {
        // Any failed gate denies both purposes: a missing or unresolved policy, another scope or
        // source, a zero or future time (recordedAt 2000 with now 1000 fails), or another banner
        // wording.
        if (
            policy?.isResolved() != true ||
            scope != SCOPE ||
            source != SOURCE ||
            recordedAt <= 0L ||
            recordedAt > now ||
            bannerWordingId != policy.bannerWordingId
        ) return false
        // A choice counts only for the wording id it was given under.
        return if (analyticsPurpose) {
            analytics && analyticsWordingId == policy.analytics.id
        } else {
            advertising && advertisingWordingId == policy.advertising.id
        }
    }

    companion object {
        const val SOURCE = "android-privacy-choices"
        const val SCOPE = "device"

        /**
         * Both flags are false, so permits returns false for either purpose.
         */
        fun refusal(now: Long): TrackingChoices =
            TrackingChoices(false, false, "", "", "", now)
    }
}
