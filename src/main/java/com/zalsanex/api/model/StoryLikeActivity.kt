/*
 * Records a member liking a story, with its creation time, serializable through kotlinx and Java
 * serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class StoryLikeActivity(
  override val member: MemberSummary,
  override val whenCreated: Instant,
  val story: StorySummary,
) : IAbstractActivity, java.io.Serializable
