/*
 * A StringResultType case holding a mutable, nullable string.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class StringResult(
    var string: String?
) : StringResultType()
