package com.zalsanex.zalsanex.ui.composables.filmsgrid

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.model.RatedProductionRelationship
import kotlin.math.floor

/**
 * Horizontal row of rating icons: stars (full and half), like, rewatch and review.
 *
 * Notes:
 * - Icons use their intrinsic size, falling back to 16.dp
 * - Tint applied to make icons use the given color resources
 * - Placeholders are laid out but fully transparent
 * - starIconResId, starHalfIconResId, reviewIconResId, likeIconResId, rewatchIconResId allow overriding the provided drawables
 */
@Composable
fun FilmsGridRatingView(
    modifier: Modifier = Modifier,
    rated: RatedProductionRelationship?,
    showStars: Boolean = true,
    showReview: Boolean = true,
    showLike: Boolean = true,
    showRewatch: Boolean = true,
    showPlaceholders: Boolean = true,
    @DrawableRes starIconResId: Int = R.drawable.rating_star,
    @DrawableRes starHalfIconResId: Int = R.drawable.rating_half,
    @DrawableRes likeIconResId: Int = R.drawable.rating_like,
    @DrawableRes rewatchIconResId: Int = R.drawable.poster_rewatch,
    @DrawableRes reviewIconResId: Int = R.drawable.poster_review,
    @ColorRes starColor : Int = R.color.textColorSecondary,
    @ColorRes reviewColor : Int = R.color.textColorSecondary,
    @ColorRes likeColor : Int = R.color.textColorSecondary,
    @ColorRes rewatchColor : Int = R.color.textColorSecondary,
    elementSpacing: Dp = 4.dp
) {
    val rating = rated?.rating
    val hasRating = rating != null
    val hasLike = rated?.isLike == true
    val hasRewatch = rated?.isRewatch == true
    val hasReview = rated?.hasReview() == true

    // Decide which icons will be shown (real or placeholder)
    val shouldShowStars = showStars && (hasRating || showPlaceholders)
    // Like and rewatch keep their slot as a placeholder when absent, so icons line up across grid
    // items; review never takes a placeholder.
    val shouldShowLike = showLike && (hasLike || showPlaceholders)
    val shouldShowRewatch = showRewatch && (hasRewatch || showPlaceholders)
    val shouldShowReview = showReview && hasReview

    // If nothing to display, don't render anything
    if (!shouldShowStars && !shouldShowLike && !shouldShowRewatch && !shouldShowReview) {
        // Returning before Row keeps an empty row and its semantics out of the layout.
        return
    }

    Row(
        modifier = modifier.semantics {
            contentDescription = "Rating row"
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        var wroteInput = false

        // Stars
        if (showStars) {
            if (rating != null) {
                // Whole part of the rating gives the full-star count; e.g. 3.5 gives 3 full stars
                // and a 0.5 remainder.
                val fullStars = floor(rating).toInt()
                // A remainder above 0.1 adds one half star after the full stars, so 3.5 draws
                // three full and one half, while 3.05 draws three full only.
                val hasHalf = (rating - fullStars) > 0.1

                // Five slots are walked, but only full and half stars emit an icon; empty slots
                // take no width, so the row shrinks for low ratings.
                for (i in 0 until 5) {
                    when {
                        i < fullStars -> {
                            // full star
                            RatingIcon(iconResId = starIconResId, tintColorRes = starColor, placeholder = false)
                        }
                        i == fullStars && hasHalf -> {
                            // half star
                            RatingIcon(iconResId = starHalfIconResId, tintColorRes = starColor, placeholder = false)
                        }
                        else -> {
                            // no icon for the remaining slots
                        }
                    }
                }
                // Marks that something occupies the row, so every later icon gets a leading
                // spacer.
                wroteInput = true
            }
        }

        // Like
        if (shouldShowLike) {
            // A spacer is added only after an earlier element, so the row never starts with a gap.
            if (wroteInput) {
                Spacer(modifier = Modifier.width(elementSpacing))
            }
            // Transparent only when the film is not liked and placeholders are allowed.
            val isPlaceholderLike = showLike && (rated?.isLike != true) && showPlaceholders
            RatingIcon(iconResId = likeIconResId, tintColorRes = likeColor, placeholder = isPlaceholderLike)
            wroteInput = true
        }

        // Rewatch
        if (shouldShowRewatch) {
            if (wroteInput) {
                Spacer(modifier = Modifier.width(elementSpacing))
            }
            // Transparent only when the film is not a rewatch and placeholders are allowed.
            val isPlaceholderRewatch = showRewatch && (rated?.isRewatch != true) && showPlaceholders
            RatingIcon(iconResId = rewatchIconResId, tintColorRes = rewatchColor, placeholder = isPlaceholderRewatch)
            wroteInput = true
        }

        // Review
        if (showReview && rated?.hasReview() == true) {
            if (wroteInput) {
                Spacer(modifier = Modifier.width(elementSpacing))
            }
            RatingIcon(iconResId = reviewIconResId, tintColorRes = reviewColor, placeholder = false)
        }
    }
}

/**
 * Draws one tinted icon; placeholder keeps its size in the layout but sets alpha to 0 so it is
 * invisible.
 */
@Composable
private fun RatingIcon(
    @DrawableRes iconResId: Int,
    @ColorRes tintColorRes : Int,
    placeholder: Boolean = false
) {
    // Use the image's intrinsic size for wrap_content semantics
    val painter = painterResource(id = iconResId)
    // Density is needed to turn the painter's pixel size into dp.
    val density = LocalDensity.current

    // Compute size from intrinsic size if available, else fallback to 16.dp
    val intrinsic = painter.intrinsicSize
    // Vector and bitmap drawables report a finite intrinsic size in pixels, converted here to dp;
    // painters without one fall back to 16.dp.
    val widthDp = if (intrinsic.width.isFinite()) with(density) { intrinsic.width.toDp() } else 16.dp
    val heightDp = if (intrinsic.height.isFinite()) with(density) { intrinsic.height.toDp() } else 16.dp

    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(width = widthDp, height = heightDp)
            .alpha(if (placeholder) 0f else 1f),
        // Tint the icon with the given color resource
        colorFilter = ColorFilter.tint(colorResource(id = tintColorRes)),
    )
}
