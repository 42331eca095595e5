/*
 * Holds an optional list identifier as a nullable string for a request.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestList: RequestFilter {

    var listId: String?

}
