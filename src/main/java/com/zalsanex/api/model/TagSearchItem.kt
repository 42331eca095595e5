/*
 * Pairs a Tag with a Double score, supplying IAbstractSearchItem's score as a constructor
 * property.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TagSearchItem(override val score: Double, val tag: Tag) : IAbstractSearchItem, java.io.Serializable
