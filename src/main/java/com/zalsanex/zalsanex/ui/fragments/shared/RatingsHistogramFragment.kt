/*
 * Shows a ratings histogram with its average, switchable between general and friends data, where
 * pressing a bar inspects it. generalHistogramable, friendsHistogramable and friendsRatingsCount
 * are set from outside. updateFragment reads the saved mode from Data, copies the matching source
 * into histogramable, and redraws the average, bars and star view. Pressing a bar swaps in that
 * bar's count and rating, and releasing restores everything through updateFragment.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.FragmentFilmRatingsBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.Rated
import com.zalsanex.zalsanex.model.RatingsHistogramable
import com.zalsanex.zalsanex.ui.fragments.film.FilmFragment
import com.zalsanex.zalsanex.ui.interaction.HistogramBarsTouchListener

import java.text.DecimalFormat

abstract class RatingsHistogramFragment : Fragment(), HistogramBarsTouchListener {

  internal var binding: FragmentFilmRatingsBinding? = null

  // current histogramable to use. Depends on the selected mode
  internal var histogramable: RatingsHistogramable? = null

  // the non-friends histogram
  internal var generalHistogramable: RatingsHistogramable? = null

  // friends histogram
  internal var friendsHistogramable: RatingsHistogramable? = null

  // if the histogram is used as part of user profile,
  // don't show "friends" toggle
  var isProfileHistogram: Boolean = false
  var friendsRatingsCount: Int = 0

  private var selectedBarPosition: Int? = null
  private var rating: Rating? = null

  /**
   * Minimal Rated fed to ratingView, where only its rating changes: 5.0 at rest, or the touched
   * bar's rating.
   */
  private class Rating : Rated {
    override var rating: Double? = 5.0
    override val isRewatch: Boolean
      get() = false

    override fun hasReview(): Boolean = false
    override val isLike: Boolean = false
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = FragmentFilmRatingsBinding.inflate(inflater, container, false)
    return binding?.root
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    val binding = binding ?: return
    // Rating exists only from here on, so updateFragment skips the star view until the view is
    // created.
    rating = Rating()
    binding.updateFragment()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onResume() {
    super.onResume()

    binding?.updateFragment()
  }

  internal fun FragmentFilmRatingsBinding.updateFragment() {
    val ratingsMode = Data.getString(FilmFragment.FILM_RATINGS_MODE)
    if (ratingsMode == null) {
      // Saves GENERAL as the default when no mode has been stored yet.
      Data.set(FilmFragment.FILM_RATINGS_MODE, FilmRatingsMode.GENERAL.stringValue)
    }
    // With zero friend ratings GENERAL is shown whatever mode is saved, and the stored choice is
    // left as it is.
    if (friendsRatingsCount == 0) { // no friends, force general mode
      updateViewsFromMode(FilmRatingsMode.GENERAL)
    } else if (ratingsMode == FilmRatingsMode.GENERAL.stringValue) {
      updateViewsFromMode(FilmRatingsMode.GENERAL)
    } else if (ratingsMode == FilmRatingsMode.FRIENDS.stringValue) {
      updateViewsFromMode(FilmRatingsMode.FRIENDS)
    }
    if (histogramable?.rating != null) {
      // Pattern 0.0 keeps one decimal and a leading zero, so 3.456 shows as "3.5".
      val df = DecimalFormat("0.0")
      averageRating.text = df.format(histogramable?.rating)
      averageRating.postInvalidate()
    } else {
      averageRating.text = ""
    }
    // Bars and the touch listener are set only for a non-null histogram; otherwise the wrapper
    // keeps its previous visibility.
    histogramable?.ratingsHistogram?.let { bars ->
      ratingsView.setRatingsHistogramBars(bars)
      ratingsView.barTouchListener = this@RatingsHistogramFragment
      ratingsViewWrapper.visibility = View.VISIBLE
    }
    // Resets the stars to 5.0 after any bar press and shows oneStarRating again.
    if (rating != null) {
      rating?.rating = 5.0
      ratingView.setRated(rating!!)
      oneStarRating.visibility = View.VISIBLE
    }
  }

  private fun FragmentFilmRatingsBinding.updateViewsFromMode(mode: FilmRatingsMode) {
    // Profile histograms hide the toggle and return early, so the title and histogramable are not
    // switched here.
    if (isProfileHistogram) {
      ratingsToggleIcon.visibility = View.GONE
      return
    }
    sectionTitle.text = mode.stringValue
    histogramable = when (mode) {
      FilmRatingsMode.GENERAL -> generalHistogramable
      FilmRatingsMode.FRIENDS -> friendsHistogramable
    }
    ratingsToggleIcon.visibility = if (friendsRatingsCount != 0) View.VISIBLE else View.GONE
    ratingsToggleIcon.setColorFilter(
      ContextCompat.getColor(requireContext(), mode.imageTint),
      PorterDuff.Mode.MULTIPLY,
    )
    // Saves the opposite mode and reruns updateFragment, which reads it back and attaches a new
    // listener for that mode.
    ratingsToggleIcon.setOnClickListener {
      val nextMode = when (mode) {
        FilmRatingsMode.GENERAL -> FilmRatingsMode.FRIENDS.stringValue
        FilmRatingsMode.FRIENDS -> FilmRatingsMode.GENERAL.stringValue
      }
      Data.set(FilmFragment.FILM_RATINGS_MODE, nextMode)
      updateFragment()
    }
  }

  override fun onBarTouch(position: Int) {
    selectedBarPosition = position
    binding?.apply {
      ratingsView.selectedBarPosition = position
      ratingsView.reloadView()
      // getOrNull leaves the text and stars unchanged for an out-of-range position, though the
      // selection is still redrawn.
      histogramable?.ratingsHistogram?.getOrNull(position)?.let { bar ->
        if (histogramable?.rating != null) {
          averageRating.text = UIUtils.formattedStatisticsCount(bar.count)
          averageRating.invalidate()
        } else if (histogramable?.ratingsHistogram != null) {
          averageRating.text = UIUtils.formattedStatisticsCount(bar.count)
        }
        if (rating != null) {
          rating?.rating = bar.rating
          ratingView.setRated(rating!!)
          // INVISIBLE hides oneStarRating but keeps its space, so the layout does not shift while
          // a bar is pressed.
          oneStarRating.visibility = View.INVISIBLE
        }
      }
    }
  }

  override fun onBarReleased() {
    selectedBarPosition = null
    val binding = binding ?: return
    binding.ratingsView.selectedBarPosition = null
    binding.ratingsView.reloadView()
    binding.updateFragment()
  }

}
