/*
 * Event for a comment policy update that succeeded, carrying the updated log entry.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.FilmLogEntry

data class ReviewCommentPolicyUpdated(val list: FilmLogEntry) : ReviewViewEvent()
