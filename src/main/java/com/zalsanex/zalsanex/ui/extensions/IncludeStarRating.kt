/*
 * Colors the ten half-star images of a rating layout to show a rating from 0 to 5 in half steps.
 * setRating checks and doubles the rating, then picks one of three renderers. One tints plain
 * stars, and the others swap in fire or leaf drawables whose left and right halves alternate. Each
 * renderer highlights the views whose index is below the doubled rating.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.IncludeStarRatingBinding

/**
 * Order matters: index 0 is the first half star, and the renderers compare each index with the
 * doubled rating.
 */
private fun IncludeStarRatingBinding.getHalfStars(): List<ImageView> {
  return listOf(
    rateStar1,
    rateStar2,
    rateStar3,
    rateStar4,
    rateStar5,
    rateStar6,
    rateStar7,
    rateStar8,
    rateStar9,
    rateStar10
  )
}

private fun applyRating(views: List<ImageView>, ratingOutOf10: Int) {
  if (views.isNotEmpty()) {
    val colorOn = ContextCompat.getColor(views.first().context, R.color.colorAccent)
    val colorOff = ContextCompat.getColor(views.first().context, R.color.colorPrimaryDark)

    for ((index, view) in views.withIndex()) {
      // Example: a rating of 3.5 gives 7, so indices 0 to 6 take the accent tint and 7 to 9 the
      // dark one.
      val color = if (index < ratingOutOf10) colorOn else colorOff
      view.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
  }
}

private fun applyLadyOnFireRating(views: List<ImageView>, ratingOutOf10: Int) {
  // Needs a non-empty list, since the direction is read from the first view; in RTL the odd
  // indices take the left-half drawables, otherwise the even ones do.
  val rtl = views.first().rootView.layoutDirection == View.LAYOUT_DIRECTION_RTL

  for ((index, view) in views.withIndex()) {
    val isLeft = if (rtl) {
      index.rem(2) != 0
    } else {
      index.rem(2) == 0
    }
    val colored = index < ratingOutOf10

    val drawableRes = when {
      isLeft && colored -> R.drawable.rating_fire_large_left_color
      isLeft -> R.drawable.rating_fire_large_left
      isLeft.not() && colored -> R.drawable.rating_fire_large_right_color
      else -> R.drawable.rating_fire_large_right
    }
    view.setImageDrawable(
      ContextCompat.getDrawable(
        view.context,
        drawableRes
      )
    )
  }
}

private fun applyLeafRating(views: List<ImageView>, ratingOutOf10: Int) {
  // Uses the same left and right pairing as the fire renderer, with leaf drawables.
  val rtl = views.first().rootView.layoutDirection == View.LAYOUT_DIRECTION_RTL

  for ((index, view) in views.withIndex()) {
    val isLeft = if (rtl) {
      index.rem(2) != 0
    } else {
      index.rem(2) == 0
    }
    val colored = index < ratingOutOf10

    val drawableRes = when {
      isLeft && colored -> R.drawable.rating_leaf_large_left_color
      isLeft -> R.drawable.rating_leaf_large_left
      isLeft.not() && colored -> R.drawable.rating_leaf_large_right_color
      else -> R.drawable.rating_leaf_large_right
    }

    view.setImageDrawable(
      ContextCompat.getDrawable(
        view.context,
        drawableRes
      )
    )
  }
}

fun IncludeStarRatingBinding.setRating(
  rating: Double,
  isLadyOnFire: Boolean = false,
  isWildwood: Boolean = false
) {
  if (rating !in 0.0..5.0) {
    throw IllegalArgumentException("Rating must be between 0.0 and 5.0.")
  }

  // Rating is out of 10 instead of 5 to allow for half ratings
  val ratingOutOf10 = (rating * 2).toInt()

  // If both flags are set, the fire style wins.
  when {
    isLadyOnFire -> applyLadyOnFireRating(getHalfStars(), ratingOutOf10)
    isWildwood -> applyLeafRating(getHalfStars(), ratingOutOf10)
    else -> applyRating(getHalfStars(), ratingOutOf10)
  }
}
