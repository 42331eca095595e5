/*
 * Two histogram views, general and friends, each with a display title, a toggle-icon tint and the
 * opposite mode as next.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import com.zalsanex.zalsanex.R

enum class FilmRatingsMode(val stringValue: String) {
  GENERAL("Ratings"),
  FRIENDS("Friends’ Ratings");

  val next: FilmRatingsMode
    get() = when (this) {
      GENERAL -> FRIENDS
      FRIENDS -> GENERAL
    }

  val imageTint: Int
    get() = when (this) {
      GENERAL -> R.color.gray556677
      FRIENDS -> R.color.gray99AABB
    }
}
