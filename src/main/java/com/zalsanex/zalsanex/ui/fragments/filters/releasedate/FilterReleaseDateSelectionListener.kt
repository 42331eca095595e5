/*
 * Callback that the release-date adapter invokes with the date of a tapped row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.releasedate

import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener

interface FilterReleaseDateSelectionListener: ZalsanexListener {
    fun releaseDateSelected(date: FilterViewModel.NewReleaseDate)
}
