/*
 * Draws a film summary's poster at the poster aspect ratio and passes the caller's corner radius
 * and outline setting on to PosterImage.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalsanex.api.model.FilmSummary

/**
 * The caller's modifier sets the poster's size and placement; the corner radius defaults to 2 dp,
 * and the outline stays on unless the caller turns it off.
 */
@Composable
fun FilmPoster(
    film: FilmSummary,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 2.dp,
    outlineEnabled: Boolean = true,
) {
    // Box with mergeDescendants so the poster is read as a single
    // accessibility node described as "Poster for X".
    Box(
        modifier = modifier.semantics(mergeDescendants = true) {
            // The label uses film.name exactly as given, with nothing trimmed or checked.
            contentDescription = "Poster for ${film.name}"
        },
        contentAlignment = Alignment.TopStart,
    ) {
        // When film.poster is null, the ?. call makes urlProvider null, so PosterImage receives no
        // URL provider.
        PosterImage(
            urlProvider = film.poster?.asPosterUrlProvider(),
            aspectRatio = AspectRatio.Poster,
            cornerRadius = cornerRadius,
            outlineEnabled = outlineEnabled,
            contentDescription = film.name,
        )
    }
}
