/*
 * Labels release types by their enum name and writes TheatricalLimited as two words.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Release

val Release.Type.label: String
    get() = when (this) {
        Release.Type.TheatricalLimited -> "Theatrical Limited"
        else -> name
    }
