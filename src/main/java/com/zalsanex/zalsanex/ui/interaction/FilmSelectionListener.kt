/*
 * Callbacks for a film being tapped or long-clicked, each passing its FilmSummary.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmSummary

interface FilmSelectionListener : ZalsanexListener {
    fun filmSelected(film: FilmSummary)
    fun filmLongClicked(film: FilmSummary)
}
