/*
 * Adds a nullable member relationship setting to a request filter.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.MemberRelationships

interface RequestMemberMemberRelationship : RequestFilter {
    var memberRelationship: MemberRelationships?
}
