/*
 * Lets handleViewModelEvent be passed wherever a (ReviewViewModel.Event) -> Any? function is
 * expected, returning its result.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards a ReviewViewModel.Event to ReviewActivity
class ViewModelEventHandler(
    private val activity: ReviewActivity
) : (ReviewViewModel.Event) -> Any? {
    
    override fun invoke(event: ReviewViewModel.Event): Any? {
        return activity.handleViewModelEvent(event)
    }
}
