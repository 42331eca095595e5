/*
 * Tells whether a log entry's owner has the current member's id.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.services.CurrentMemberManager

fun FilmLogEntry.isMine(): Boolean {
    return this.owner.id == CurrentMemberManager.memberId
}
