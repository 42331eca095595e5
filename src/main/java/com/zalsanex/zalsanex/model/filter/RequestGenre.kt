/*
 * Holds optional genre sets to include and to exclude in a request.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.Genre

interface RequestGenre: RequestFilter {

    var includeGenre: Set<Genre>?
    var excludeGenre: Set<Genre>?

}
