/*
 * Adapts the AndroidX activity result API to the list screen by forwarding each result received,
 * together with the activity, to a static ListActivity handler.
 */
package com.zalsanex.zalsanex.ui.activities.list

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Passes an activity result to the list screen. */
class ListActivityResultCallback(
    val activity: ListActivity
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        ListActivity.`activityResultLauncher$lambda$11`(activity, result)
    }
}
