/*
 * Wraps a list of links in one object that both kotlinx and Java serialization can carry.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ProductionLinks(val links: List<Link>) : java.io.Serializable
