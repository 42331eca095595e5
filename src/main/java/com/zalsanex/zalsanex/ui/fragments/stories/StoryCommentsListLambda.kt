/*
 * Casts each emitted value to a list of StoryCommentData and passes it, with the fragment, to
 * handleComments.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

class StoryCommentsListLambda(private val fragment: StoryCommentsFragment):Function1<Any?,Any?> {
    override fun invoke(theCommentsList:Any?):Any? {
        return StoryCommentsFragment.handleComments(fragment,theCommentsList as List<StoryCommentData>)
    }
}
