/*
 * Shows a paged, pull-to-refreshable grid of film summaries under a toolbar, with a snackbar host
 * for errors. Items come from the view model's paging flow, which is collected into
 * LazyPagingItems and passed to FilmsGridView. A pull gesture calls refresh on those same items.
 * The refresh load state then drives three outputs: the grid's fade, a centred spinner while
 * loading, and an error snackbar. Press and long-press callbacks pass straight through to the
 * grid.
 */
package com.zalsanex.zalsanex.ui.composables.filmsgrid

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.components.ZalsanexSpinner
import com.zalsanex.zalsanex.ui.composables.components.ZalsanexToolbar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmsGridScreen(
    viewModel: FilmsGridViewModelPaging,
    title: String,
    onBackClick: () -> Unit,
    onFilmPress: (FilmSummary) -> Unit,
    onFilmLongPress: (FilmSummary) -> Unit,
) {
    // Grid scroll position and the snackbar host are remembered, so they survive recomposition
    // when the load state changes.
    val gridState = rememberLazyGridState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Reading loadState from these items recomposes the screen whenever a refresh starts, finishes
    // or fails.
    val lazyPagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    val pullToRefreshState = rememberPullToRefreshState()

    // Derive screen state from paging load state
    val refreshState = lazyPagingItems.loadState.refresh
    val screenBackgroundColor = colorResource(id = R.color.windowBackground)

    Scaffold(
        topBar = {
            ZalsanexToolbar(
                title,
                onBackClick
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data ->
                Snackbar(snackbarData = data)
            }
        },
        containerColor = screenBackgroundColor
    ) { innerPadding ->
        val gridAlpha by animateFloatAsState(
            targetValue = if (refreshState is LoadState.NotLoading) 1f else 0f,
            label = "gridFade",
        )

        // The isRefreshing flag is fixed at false, so it never holds the built-in indicator open;
        // refresh progress is shown by the spinner below instead.
        PullToRefreshBox(
            isRefreshing = false,
            onRefresh = { lazyPagingItems.refresh() },
            state = pullToRefreshState,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
        ) {
            // Alpha is applied through graphicsLayer, so fading does not re-measure the grid. The
            // grid is at 0 during Loading or Error and at 1 only at NotLoading, so after a failed
            // refresh it stays hidden while the snackbar shows.
            FilmsGridView(
                lazyPagingItems = lazyPagingItems,
                gridState = gridState,
                onFilmPress = onFilmPress,
                onFilmLongPress = onFilmLongPress,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = gridAlpha },
                contentPadding = PaddingValues(12.dp)
            )

            // The spinner only reacts to the refresh state, not to appends. It is declared after
            // the grid, so it draws on top of it.
            if (refreshState is LoadState.Loading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    ZalsanexSpinner(modifier = Modifier.size(30.dp))
                }
            }

            // Show error snackbar on refresh failure
            if (refreshState is LoadState.Error) {
                // The effect is keyed on the error object, so one failure shows a single snackbar
                // across recompositions, and each new error shows again. A null message falls back
                // to the generic text.
                LaunchedEffect(refreshState.error) {
                    snackbarHostState.showSnackbar(
                        refreshState.error.localizedMessage ?: "Something went wrong"
                    )
                }
            }
        }
    }
}
