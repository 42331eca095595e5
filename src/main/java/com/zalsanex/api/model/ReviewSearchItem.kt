/*
 * Pairs a search score, which overrides the interface's score, with the matched review entry,
 * serializable through both kotlinx and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ReviewSearchItem(override val score: Double, val review: ProductionLogEntry) :
    IAbstractSearchItem, java.io.Serializable
