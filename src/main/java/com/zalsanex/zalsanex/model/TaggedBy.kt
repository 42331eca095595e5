/*
 * Represents a tag source as a serializable sealed hierarchy, and derives a display label from
 * whichever of its five cases is held.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.zalsanex.helpers.possessified

import kotlinx.serialization.Serializable

@Serializable
sealed class TaggedBy {

    /**
     * The when needs no else branch because it covers every sealed case; for MembersFriends the
     * name passes through possessified before " friends" is appended.
     */
    val label: String get() = when (this) {
        is You -> "You"
        is YourFriends -> "Your friends"
        is Member -> name
        is MembersFriends -> "${name.possessified} friends"
        is Everyone -> "Everyone"
    }

    data object You : TaggedBy()
    data object YourFriends : TaggedBy()
    /**
     * Member and MembersFriends carry an id beside the name, but only the name reaches label.
     */
    data class Member(val id: String, val name: String) : TaggedBy()
    data class MembersFriends(val id: String, val name: String) : TaggedBy()
    data object Everyone : TaggedBy()
}
