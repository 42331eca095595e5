/*
 * Holds an optional relationship for log entry requests, typed as ReviewMemberRelationship.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.ReviewMemberRelationship

interface RequestLogEntryMemberRelationship: RequestFilter {

    var logEntryMemberRelationship: ReviewMemberRelationship?

}
