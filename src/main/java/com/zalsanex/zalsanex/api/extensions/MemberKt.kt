/*
 * Compares members with the current member and builds a MemberSummary from a full Member by
 * copying each summary field by name.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.services.CurrentMemberManager

fun MemberSummary.isMe(): Boolean {
    // Both isMe versions compare with currentMember?.id, while isMine and updateMyRelationship use
    // memberId.
    return this.id == CurrentMemberManager.currentMember?.id
}

fun Member.isMe(): Boolean {
    return this.id == CurrentMemberManager.currentMember?.id
}

internal fun Member.summarise(): MemberSummary {
    // Builds a new summary object, so later changes to it do not touch this Member.
    return MemberSummary(
        id = id,
        username = username,
        givenName = givenName,
        familyName = familyName,
        displayName = displayName,
        shortName = shortName,
        pronoun = pronoun,
        avatar = avatar,
        memberStatus = memberStatus,
        canPublishStories = canPublishStories,
        hideAds = hideAds,
        hideAdsInContent = hideAdsInContent,
        commentPolicy = commentPolicy,
        accountStatus = accountStatus
    )
}
