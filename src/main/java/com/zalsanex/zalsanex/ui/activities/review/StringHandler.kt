/*
 * Lets handleString be passed wherever a (String) -> Any? function is expected, returning its
 * result.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards a string to ReviewActivity
class StringHandler(
    private val activity: ReviewActivity
) : (String) -> Any? {
    
    override fun invoke(result: String): Any? {
        return activity.handleString(result)
    }
}
