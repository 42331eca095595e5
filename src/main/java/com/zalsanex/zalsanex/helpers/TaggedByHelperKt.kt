/*
 * Maps the tagging fields of a RequestTaggedBy filter to a TaggedBy case and back, comparing
 * against CurrentMemberManager.currentMember on each call to tell You from another member. The
 * taggedBy getter reads taggerId, memberShortName, memberId and includeTaggerFriends. setTaggedBy
 * writes those fields plus includeFriends and returns the same request. TaggedByHelper forwards to
 * the getter and to each case's label.
 */
@file:JvmName("TaggedByHelperKt")

package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.services.CurrentMemberManager

/**
 * Returns null for any mix that fits no case, such as an includeTaggerFriends other than None or
 * Only, or a tagger other than the current member who has no short name.
 */
val RequestTaggedBy.taggedBy: TaggedBy?
    get() {
        val currentTaggerId = taggerId

        val currentTaggerShortName = memberShortName

        val currentMember = CurrentMemberManager.currentMember
        // A tagger other than the current member, or any tagger when currentMember is null, maps
        // to Member or MembersFriends.
        return if (currentTaggerId != null && currentTaggerId != currentMember?.id && currentTaggerShortName != null) {
            when (includeTaggerFriends) {
                IncludeFriends.None -> TaggedBy.Member(currentTaggerId, currentTaggerShortName)
                IncludeFriends.Only -> TaggedBy.MembersFriends(currentTaggerId, currentTaggerShortName)
                else -> null

            }
        } else if (currentMember != null && currentTaggerId == currentMember.id && currentTaggerShortName == currentMember.shortName && (memberId == null || memberId == currentMember.id)) {
            // You needs the stored short name to match the current member's, and memberId to be
            // unset or equal to the member's own id.
            when (includeTaggerFriends) {
                IncludeFriends.None -> TaggedBy.You
                IncludeFriends.Only -> TaggedBy.YourFriends
                else -> null
            }
        } else if (memberId == null && currentTaggerShortName == null && currentTaggerId == null && includeTaggerFriends == null) {
            // Everyone is returned only when all four fields read here are null.
            TaggedBy.Everyone
        } else {
            null
        }
    }

/**
 * Mutates and returns the receiver. With no current member, You and YourFriends leave the request
 * unchanged, as does a null value.
 */
fun RequestTaggedBy.setTaggedBy(value: TaggedBy?): RequestTaggedBy {
    val currentMember = CurrentMemberManager.currentMember

    when (value) {
        is TaggedBy.You -> currentMember?.let {
            // You sets both includeFriends and includeTaggerFriends, while the other cases clear
            // includeFriends. The getter reads null includeTaggerFriends as neither You nor
            // YourFriends.
            this.memberId = it.id
            this.memberShortName = it.shortName
            this.taggerId = it.id
            this.includeTaggerFriends = IncludeFriends.None
            this.includeFriends = IncludeFriends.None
        }
        is TaggedBy.YourFriends -> currentMember?.let {
            this.memberId = null
            this.memberShortName = it.shortName
            this.taggerId = it.id
            this.includeTaggerFriends = IncludeFriends.Only
            this.includeFriends = null
        }
        is TaggedBy.Member -> {
            // A single member sets memberId as well as taggerId, while the friends cases clear
            // memberId.
            this.memberId = value.id
            this.memberShortName = value.name
            this.taggerId = value.id
            this.includeTaggerFriends = IncludeFriends.None
            this.includeFriends = null
        }
        is TaggedBy.MembersFriends -> {
            this.memberId = null
            this.memberShortName = value.name
            this.taggerId = value.id
            this.includeTaggerFriends = IncludeFriends.Only
            this.includeFriends = null
        }
        is TaggedBy.Everyone -> {
            // Clear every tagging filter.
            this.memberId = null
            this.memberShortName = null
            this.taggerId = null
            this.includeTaggerFriends = null
            this.includeFriends = null
        }
        null -> Unit
    }

    return this
}

object TaggedByHelper {
    fun getTaggedBy(request: RequestTaggedBy): TaggedBy? = request.taggedBy

    fun getLabel(taggedBy: TaggedBy, memberShortName: String?): String = taggedBy.label
}
