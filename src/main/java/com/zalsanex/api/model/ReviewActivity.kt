/*
 * Pairs a production log entry with the member and creation time that IAbstractActivity requires.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class ReviewActivity(
    public override val member: MemberSummary,
    public override val whenCreated: Instant,
    public val review: ProductionLogEntry,
) : java.io.Serializable, IAbstractActivity
