/*
 * Shows a tappable suggestion card with a film poster and an "Add <name>..." caption, for a film
 * loaded through a view model. SuggestionFilm passes its film id to the view model, collects the
 * view model's film state and hands the current summary to SuggestionPoster. SuggestionPoster
 * picks a poster image size that fits the rendered width and lays an overlay drawable on top. Taps
 * forward the summary only after it has loaded.
 */
package com.zalsanex.zalsanex.ui.composables.components

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.fragments.film.SuggestionFilmViewModel

/**
 * Fills all available space with the window background and centres a clickable column holding the
 * poster and caption.
 */
@Composable
fun SuggestionFilm(
    viewModel: SuggestionFilmViewModel,
    filmId: String,
    modifier: Modifier = Modifier,
    clickedOnSuggestionFilm: (FilmSummary) -> Unit = {}
) {

    // Because the effect is keyed on filmId, setFilmId runs once on first composition and again
    // only when filmId changes, not on every recomposition.
    LaunchedEffect(filmId) {
        viewModel.setFilmId(filmId)
    }
    // Reading summary.value below makes this composable recompose each time the view model's film
    // emits, and the value can be null before loading finishes.
    val summary = viewModel.film.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.windowBackground)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center)
                .clickable {
                    // A tap before the summary arrives does nothing.
                    summary.value?.let {
                        clickedOnSuggestionFilm(it)
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The caller's modifier is applied here to the poster, not to the outer Box, which
            // starts from a fresh Modifier.
            SuggestionPoster(
                modifier = modifier.align(Alignment.CenterHorizontally),
                film = summary.value
            )

            val textColorPrimary = colorResource(id = R.color.textColorPrimary)
            val textColorSecondary = colorResource(id = R.color.textColorSecondary)
            // The caption uses two spans: "Add  " in the secondary colour at normal weight, then
            // the film name in the primary colour at semibold.
            val textVisual = buildAnnotatedString {
                withStyle(SpanStyle(color = textColorSecondary, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = Graphik)) {
                    append("Add  ")
                }
                withStyle(SpanStyle(color = textColorPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = Graphik)) {
                    append(summary.value?.name + "...")
                }
            }
            Text(
                text = textVisual,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 16.dp)
            )

        }
    }
}

@Composable
fun SuggestionPoster(
    modifier: Modifier = Modifier,
    film: FilmSummary?
) {
    val density = LocalDensity.current
    val posterWidth = dimensionResource(R.dimen.suggestion_film_poster_width)
    val posterHeight = dimensionResource(R.dimen.suggestion_film_poster_height)
    // Poster size widths are compared in pixels, so the dp dimension is converted first. For
    // example, 100dp at density 2.625 gives 262.5px, and the first size whose width is above 262.5
    // is chosen.
    val widthPx = with(density) { posterWidth.toPx() }
    // First available poster size wider than the rendered poster
    val posterUrl = film?.poster?.sizes
        ?.firstOrNull { it.width > widthPx }
        ?.url
        ?.toString()
    Box(
        modifier = modifier
            .width(posterWidth)
            .height(posterHeight)
    ) {
        // If no size is wide enough, or the film or poster is null, no image is loaded and only
        // the overlay shows.
        if (posterUrl != null) {
            AsyncImage(
                model = posterUrl,
                contentDescription = "Poster for " + film?.name,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
        }
        // Comes after AsyncImage, so it draws on top of the poster. FIT_XY stretches the overlay
        // drawable to the full box size.
        AndroidView(
            factory = { ctx ->
                ImageView(ctx).apply {
                    setImageResource(R.drawable.poster_overlay_4pt)
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            },
            modifier = Modifier.matchParentSize()
        )
    }
}
