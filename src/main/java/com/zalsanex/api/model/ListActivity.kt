/*
 * Activity entry that gives a member and creation time through IAbstractActivity and names a list,
 * with an optional clonedFrom list that defaults to null.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable data class ListActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val list: ListSummary,
    val clonedFrom: ListSummary? = null
) : IAbstractActivity, java.io.Serializable
