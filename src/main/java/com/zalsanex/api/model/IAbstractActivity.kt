/*
 * Activity types share two read-only properties: a creation Instant and a MemberSummary.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant

interface IAbstractActivity {
    val whenCreated: Instant
    val member: MemberSummary
}
