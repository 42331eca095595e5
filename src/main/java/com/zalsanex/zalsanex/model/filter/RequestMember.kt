/*
 * Adds a nullable member id and short name to a request filter.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestMember : RequestFilter {
    var memberId: String?
    var memberShortName: String?
}
