/*
 * Rows for the release-date list; the identifier is built only from the release date, so selection
 * changes keep a row's identity.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.releasedate

import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel.NewReleaseDate
import com.zalsanex.zalsanex.util.FragCell

sealed interface Row : FragCell {
    data class ReleaseDate(val releaseDate: NewReleaseDate, val isSelected: Boolean) :
        Row {
        override val identifier: String
            get() = "ReleaseDate:($releaseDate)"
    }
}
