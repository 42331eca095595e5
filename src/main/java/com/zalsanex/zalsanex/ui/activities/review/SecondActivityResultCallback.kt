/*
 * Routes results delivered to this callback into ReviewActivity.handleSecondActivityResult,
 * keeping that handling separate from the first and third result handlers.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards an activity result to ReviewActivity
class SecondActivityResultCallback(
    private val activity: ReviewActivity
) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    
    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        activity.handleSecondActivityResult(result)
    }
}
