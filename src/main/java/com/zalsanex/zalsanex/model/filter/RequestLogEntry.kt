/*
 * Holds an optional log entry identifier as a nullable string.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestLogEntry: RequestFilter {

    var logEntryId: String?

}
