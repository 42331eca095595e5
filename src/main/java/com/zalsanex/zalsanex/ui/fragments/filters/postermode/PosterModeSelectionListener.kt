/*
 * Callback that receives the poster mode of a tapped row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.postermode

import com.zalsanex.api.model.PosterMode

interface PosterModeSelectionListener {
    fun posterModeSelected(posterMode: PosterMode)
}
