/*
 * Lists contributions; items has no default, so decoding fails without it.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ProductionContributionsResponse(
    val items: List<Contributions>,
) : java.io.Serializable
