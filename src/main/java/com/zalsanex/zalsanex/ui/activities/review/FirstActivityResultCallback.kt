/*
 * Routes results delivered to this callback into ReviewActivity.handleFirstActivityResult, keeping
 * that handling separate from the second and third result handlers.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards an activity result to ReviewActivity
class FirstActivityResultCallback(
    private val activity: ReviewActivity
) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    
    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        activity.handleFirstActivityResult(result)
    }
}
