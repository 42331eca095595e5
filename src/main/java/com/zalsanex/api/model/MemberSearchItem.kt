/*
 * A serializable search result pairing a member summary with its relevance score.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MemberSearchItem(
    override val score: Double,
    val member: MemberSummary
) : IAbstractSearchItem, java.io.Serializable
