/*
 * Activity entry adding a film summary to the member and creation instant that IAbstractActivity
 * declares.
 */
package com.zalsanex.api.model

@kotlinx.serialization.Serializable
public data class FilmWatchActivity(
    override val member: MemberSummary,
    override val whenCreated: com.zalsanex.api.support.Instant,
    public val film: FilmSummary,
) : IAbstractActivity, java.io.Serializable
