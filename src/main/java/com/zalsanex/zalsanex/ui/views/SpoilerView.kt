/*
 * Inflates the spoiler layout into this FrameLayout and swaps its cover image per film.
 * updateForFilmId tests the id against three film checks in turn and falls back to the plain
 * spoiler drawable.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ViewSpoilerBinding
import com.zalsanex.zalsanex.helpers.isCliffBoothId
import com.zalsanex.zalsanex.helpers.isJackassId
import com.zalsanex.zalsanex.helpers.isScreamId

/**
 * Covers a review that contains spoilers.
 */
class SpoilerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument binding inflate adds the layout's views under this view directly.
     */
    private val binding = ViewSpoilerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Some films have their own spoiler artwork; every other film gets the plain one.
     */
    fun updateForFilmId(filmId: String) {
        binding.spoilerImageView.setImageResource(
            when {
                // The first matching check wins, so an id that passes more than one check gets the
                // earlier artwork.
                filmId.isScreamId() -> R.drawable.spoilers_scream
                filmId.isJackassId() -> R.drawable.spoilers_jackass
                filmId.isCliffBoothId() -> R.drawable.spoilers_cliff_booth
                else -> R.drawable.spoiler
            }
        )
    }
}
