/*
 * Gives a list model its ownership check and its URLs, each URL falling back to the next source
 * when a link is missing.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Link
import com.zalsanex.api.model.List
import com.zalsanex.zalsanex.services.CurrentMemberManager
import java.net.URL

/**
 * Compared against CurrentMemberManager.memberId each time the property is read.
 */
val List.isMine: Boolean
    get() = owner.id == CurrentMemberManager.memberId

/**
 * Falls back to the boxd.it short link when there is no Zalsanex link.
 */
val List.zalsanexURL: URL
    get() = links.ofType(Link.Type.Zalsanex)?.url ?: this.boxdItURL

/**
 * Uses the Boxd-type link when one exists, or otherwise builds a short link from the list's id.
 */
val List.boxdItURL: URL
    get() = links.ofType(Link.Type.Boxd)?.url ?: boxdItURLFromLid(id)

fun boxdItURLFromLid(lid: String) = URL("https://boxd.it/${lid}")

/**
 * Returns the first link with an equal type, or null when none matches.
 */
fun kotlin.collections.List<Link>.ofType(type: Link.Type): Link? {
    return this.firstOrNull { it.type == type }
}
