/*
 * Pairs a contributor with the score that IAbstractSearchItem requires implementers to provide.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ContributorSearchItem(
    override val score: Double,
    val contributor: Contributor
) : IAbstractSearchItem, java.io.Serializable
