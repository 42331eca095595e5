/*
 * Three-way genre filter state, where next cycles Included to Excluded to Unselected and back.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

enum class GenreSelectionState {
    Included,
    Excluded,
    Unselected;

    val next: GenreSelectionState
        get() = when(this) {
            Included -> Excluded
            Excluded -> Unselected
            Unselected -> Included
        }
}
