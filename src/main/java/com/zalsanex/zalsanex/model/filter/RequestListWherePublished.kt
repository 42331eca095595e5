/*
 * Holds a five-way list visibility choice, each with a short title and a longer title. All maps to
 * null, and each other value maps to one ListWhereClause. There is no next cycle, and
 * isPublishedAvailable is read-only for implementers to supply.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.ListWhereClause

interface RequestListWherePublished: RequestFilter {

    var published: Published

    val isPublishedAvailable: Boolean

    enum class Published(
        val title: String,
        val longTitle: String,
        val value: ListWhereClause?,
    ) {
        All("Any", "Any", null),
        Yes("Public", "Anyone (public list)", ListWhereClause.Published),
        SharedAnyone("Anyone via link", "Anyone with share link", ListWhereClause.SharedAnyone),
        SharedFriends("Friends via link", "Friends with share link", ListWhereClause.SharedFriends),
        No("Private", "You (private list)", ListWhereClause.NotPublishedOrShared),
    }

}
