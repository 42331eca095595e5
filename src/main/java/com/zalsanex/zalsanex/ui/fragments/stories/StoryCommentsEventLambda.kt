/*
 * Routes emitted values to the fragment: each one is cast to StoryCommentsViewModel.Event and
 * passed, with the fragment and its binding, to handleEvent.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding

class StoryCommentsEventLambda(private val fragment: StoryCommentsFragment, private val binding: FragmentSummariesListBinding):Function1<Any?,Any?> {
    override fun invoke(theEvent:Any?):Any? {
        return StoryCommentsFragment.handleEvent(fragment,binding,theEvent as StoryCommentsViewModel.Event)
    }
}
