/*
 * Both extension properties rebuild a MemberRelationships from its own value string through
 * valueOf, so they give identical results.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.MemberRelationships

val MemberRelationships.memberRelationshipsMemberRelationship: MemberRelationships
    get() = MemberRelationships.valueOf(value)

val MemberRelationships.membersMemberRelationship: MemberRelationships
    get() = MemberRelationships.valueOf(value)
