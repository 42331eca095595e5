/*
 * Logs a warning for a failed statistics fetch, combining the message with the cause through
 * withError.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal fun logStatisticsError(cause: Throwable) {
    Log.w(
        "\uD83D\uDCC4 Story VM",
        "Error fetching story statistics".withError(cause)
    )
}
