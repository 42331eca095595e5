package com.zalsanex.api.model

/**
 * A member's relationship with a production.
 */
sealed interface IMemberProductionRelationship {
    /**
     * Sealed, so every implementation must sit in this module and package.
     */
    val member: MemberSummary
}
