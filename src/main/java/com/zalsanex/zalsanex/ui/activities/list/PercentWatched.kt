/*
 * Gives the truncated percentage of films watched, e.g. 7 of 9 gives 77; zero films or no
 * relationship gives 0.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.FilmsMemberRelationship

internal fun percentWatched(relationship: FilmsMemberRelationship?, filmCount: Int): Int {
    return if (relationship == null || filmCount == 0) 0
    else (relationship.relationship.counts.watches * 100) / filmCount
}
