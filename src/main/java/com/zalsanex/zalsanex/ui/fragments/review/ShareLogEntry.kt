/*
 * Suspending entry point for sharing a film log entry from an activity.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.fragment.app.FragmentActivity
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.helpers.InstagramShareHelper

/** Shares the given log entry to Instagram. */
internal suspend fun shareLogEntry(activity: FragmentActivity, entry: FilmLogEntry) {
    // with brings the helper object into scope so its activity extension can be called.
    with(InstagramShareHelper) { activity.shareLogEntryToInstagram(entry) }
}
