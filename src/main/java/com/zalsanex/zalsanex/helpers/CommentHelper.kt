/*
 * Formats how long ago a comment was posted, measuring from its creation time to now through
 * UIUtils.stringForTime.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.whenCreated

import java.text.ParseException

import kotlin.time.Clock

object CommentHelper {
    fun timeSinceCommentPosted(comment: AbstractComment): String {
        val posted = comment.whenCreated
        var timePassed = ""

        // On ParseException the stack trace is printed and an empty string is returned.
        try {
            timePassed = UIUtils.stringForTime((Clock.System.now() - posted).inWholeMilliseconds)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return timePassed
    }
}
