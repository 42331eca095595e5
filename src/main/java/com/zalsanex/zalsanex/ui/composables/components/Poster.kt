/*
 * Draws a remote image cropped into a rounded box of fixed aspect ratio, sized from the width it
 * is given. It shows a faint placeholder until the load succeeds and can lay a drawable outline on
 * top. PosterImage measures its width in pixels and asks a PosterUrlProvider for a URL at that
 * width. It then hands a Coil request sized to those pixels to SubcomposeAsyncImage. The two
 * extension functions build providers: one picks among an Image's sizes, and the other returns a
 * fixed string. In inspection mode a solid green box is drawn instead of loading anything.
 */
package com.zalsanex.zalsanex.ui.composables.components

import android.content.Context
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import coil.size.Precision
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.R

@Composable
fun PosterImage(
    modifier: Modifier = Modifier,
    urlProvider: PosterUrlProvider? = null,
    aspectRatio: AspectRatio = AspectRatio.Poster,
    cornerRadius: Dp = 2.dp,
    outlineEnabled: Boolean = true,
    contentDescription: String? = null,
    placeholderText: String? = null,
) {
    val inspectionMode = LocalInspectionMode.current
    val context = LocalContext.current
    val density = LocalDensity.current
    // The match is on the exact radius. Any other nonzero radius, such as 5.dp, falls back to the
    // 3pt outline, and 0.dp gives null so no outline is drawn.
    val overlay = when (cornerRadius) {
        2.dp -> R.drawable.poster_overlay_2pt
        3.dp -> R.drawable.poster_overlay_3pt
        4.dp -> R.drawable.poster_overlay_4pt
        8.dp -> R.drawable.poster_overlay_8pt
        0.dp -> null
        else -> R.drawable.poster_overlay_3pt
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio.value)
            .clip(RoundedCornerShape(cornerRadius)),
    ) {
        // Both sizes are kept at 1 or more, so a zero-width layout still gives the request a
        // positive size. Height comes from the ratio: a width of 300px with a ratio of 0.5 gives
        // 600px.
        val maxWidthPx = with(density) { maxWidth.roundToPx() }.coerceAtLeast(1)
        val maxHeightPx = (maxWidthPx / aspectRatio.value).toInt().coerceAtLeast(1)

        when {
            inspectionMode ->
                Box(
                    modifier =
                        Modifier.matchParentSize().background(Color(0xFF006400)),
                )

            else -> {
                // When there is no provider, or it returns null, nothing is drawn under the
                // outline, not even the placeholder.
                val url = urlProvider?.urlForWidth(maxWidthPx.toFloat())
                if (url != null) {
                    val request =
                        remember(url, maxWidthPx, maxHeightPx) {
                            ImageRequest.Builder(context)
                                .data(url)
                                .size(maxWidthPx, maxHeightPx)
                                .precision(Precision.INEXACT)
                                .crossfade(true)
                                .build()
                        }
                    SubcomposeAsyncImage(
                        model = request,
                        contentDescription = contentDescription,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Crop,
                    ) {
                        // Every state other than Success, which covers loading, error and empty,
                        // shows the placeholder instead of the image.
                        val isSuccess = painter.state is AsyncImagePainter.State.Success
                        if (isSuccess) {
                            SubcomposeAsyncImageContent()
                        } else {
                            PosterPlaceholder(text = placeholderText)
                        }
                    }
                }
            }
        }

        // Placed after the image in the Box so the outline is drawn above it.
        if (outlineEnabled && overlay != null) {
            AndroidView(
                factory =
                    remember(overlay) {
                        { ctx: Context ->
                            ImageView(ctx).apply {
                                setImageResource(overlay)
                                // FIT_XY stretches the outline drawable to the box's exact bounds,
                                // whatever the drawable's own proportions.
                                scaleType = ImageView.ScaleType.FIT_XY
                            }
                        }
                    },
                modifier = Modifier.matchParentSize(),
            )
        }
    }
}

@Composable
fun PosterPlaceholder(text: String? = null) {
    // Fills its parent with a dark translucent tint. The label is shown only when the text is
    // non-blank.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x22000000)),
        contentAlignment = Alignment.Center,
    ) {
        if (!text.isNullOrBlank()) {
            Text(
                text = text,
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Preview
@Composable
fun PosterImagePreview() {
    // Shows a full-width poster and a 120dp-wide one with 8dp corners and no outline. In the
    // preview both take the inspection-mode branch.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
    ) {
        PosterImage(Modifier.fillMaxWidth())
        Spacer(Modifier.height(16.dp))
        Box(modifier = Modifier.width(120.dp), contentAlignment = Alignment.TopStart) {
            PosterImage(cornerRadius = 8.dp, outlineEnabled = false)
        }
    }
}

/** Gives the URL of an image to draw at [urlForWidth]'s pixel width; null when there is none. */
fun interface PosterUrlProvider {
    /**
     * Receives the pixel width that PosterImage measured.
     */
    fun urlForWidth(width: Float): String?
}

/**
 * Sizes are sorted by width in ascending order. With widths 185, 342 and 500, a request for 300
 * gets 342, a request for 800 gets 500, and an empty size list gives null.
 */
fun Image.asPosterUrlProvider() =
    PosterUrlProvider { desired ->
        val sorted = sizes.sortedBy { it.width }
        // Smallest size at least as wide as requested, else the largest available
        val pick = sorted.firstOrNull { it.width >= desired } ?: sorted.lastOrNull()
        pick?.url?.toString()
    }

/**
 * Ignores the requested width and always returns the same string.
 */
fun String.asPosterUrlProvider() = PosterUrlProvider { _ -> this }
