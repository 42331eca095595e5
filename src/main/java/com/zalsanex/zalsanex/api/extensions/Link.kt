/*
 * Returns the first link whose type is the same instance as the given type, or null if none is.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Link

fun List<Link>.linkWithType(type: Link.Type): Link? {
    forEach {
        if (type === it.type) return it
    }

    return null
}
