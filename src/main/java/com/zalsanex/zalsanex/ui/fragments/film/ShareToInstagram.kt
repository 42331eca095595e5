/*
 * Shares a film summary to Instagram; the with block brings InstagramShareHelper into scope so its
 * shareFilmToInstagram extension can be called on the activity.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.fragment.app.FragmentActivity

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.helpers.InstagramShareHelper

internal suspend fun shareToInstagram(activity: FragmentActivity, summary: FilmSummary) {
    with(InstagramShareHelper) { activity.shareFilmToInstagram(summary) }
}
