/*
 * Holds an optional list member relationship for a request, nullable when unset.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.ListMemberRelationship

interface RequestListMemberRelationship: RequestFilter {

    var listMemberRelationship: ListMemberRelationship?

}
