/*
 * Formats how long ago an activity was created by subtracting its creation instant from the
 * current time and passing the milliseconds to UIUtils.stringForTime.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.IAbstractActivity
import java.text.ParseException
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

object ActivityHelper {
    @OptIn(ExperimentalTime::class)
    fun timeSinceActivity(activity: IAbstractActivity): String {
        val activityDate = activity.whenCreated.kInstant
        // A ParseException gives an empty string and does not reach the caller.
        return try {
            val elapsed = Clock.System.now() - activityDate
            UIUtils.stringForTime(elapsed.inWholeMilliseconds)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }
}
