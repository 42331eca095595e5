/*
 * Writes currentYear into these preferences under
 * PopularViewModel.dismissedYearInReviewBannerYear, replacing any earlier year.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.dismissYearInReviewBanner(currentYear: Int) {
    this[PopularViewModel.dismissedYearInReviewBannerYear] = currentYear
}
