/*
 * A search hit that wraps a ListSummary together with the score that IAbstractSearchItem declares.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ListSearchItem(
    override val score: Double,
    val list: ListSummary,
) : IAbstractSearchItem, java.io.Serializable
