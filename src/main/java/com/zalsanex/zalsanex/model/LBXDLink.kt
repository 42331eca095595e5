/*
 * Describes one link by id, raw type string and URL, plus an optional label and check URL.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.om.LinkType

import java.io.Serializable

data class LBXDLink(
    val id: String,
    val type: String,
    val url: String,
    val label: String?,
    val checkUrl: String?,
) : Serializable {

    /*
     * LinkType enum based on type
     */
    val linkType: LinkType? get() {
        return try {
            LinkType.valueOf(type)
        } catch (ignored: Exception) {
            null
        }
    }
}
