/*
 * Lays out a paging source's items in a fixed four-column lazy grid. Each cell stacks a full-width
 * poster, which takes press and long-press callbacks, over a rating row built from the item's
 * relationship. Reading items by index through LazyPagingItems is what asks the pager to load
 * further pages.
 */
package com.zalsanex.zalsanex.ui.composables.filmsgrid

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.model.RatedProductionRelationship
import com.zalsanex.zalsanex.ui.composables.components.FilmPoster

/** Four-column grid of posters, each with the member's rating row beneath it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FilmsGridView(
    lazyPagingItems: LazyPagingItems<FilmProductionRelationship>,
    gridState: LazyGridState,
    onFilmPress: (FilmSummary) -> Unit,
    onFilmLongPress: (FilmSummary) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The 8dp spacing applies between cells in both directions, while contentPadding goes around
    // the whole grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = modifier,
        state = gridState,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // itemCount includes placeholders; a slot whose item is still null renders nothing until
        // its page arrives.
        items(lazyPagingItems.itemCount) { index ->
            val item = lazyPagingItems[index] ?: return@items
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                FilmPoster(
                    film = item.film,
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(
                            onClick = { onFilmPress(item.film) },
                            onLongClick = { onFilmLongPress(item.film) },
                        ),
                )
                // A film with no relationship still gets a rating row, built with null, rather
                // than no row.
                FilmsGridRatingView(rated = item.relationship?.let { RatedProductionRelationship(it) })
            }
        }
    }
}
