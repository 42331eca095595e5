/*
 * Wraps a list of CallToAction values as one serializable response payload.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class CallToActionsResponse(
  val callToActions: List<CallToAction>
) : java.io.Serializable
