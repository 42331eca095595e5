/*
 * Adds a nullable sort to a filter, limited to PaginatedRequestSort subtypes.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort

interface RequestSort<S : PaginatedRequestSort> : RequestFilter {
    var sort: S?
}
