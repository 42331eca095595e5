/*
 * Shows the signed-in member's half-star rating of one film across ten star images and sends
 * rating changes to the films API. Assigning filmSummary fetches the member's relationship to that
 * film, and the filmRelationship setter repaints the stars from it. A finished touch gesture on
 * the star strip arrives through StarRatingTouchListener at ratingDone, which repaints at once and
 * sends an update request when the value changed. A successful update stores the returned
 * relationship, logs tracking events and may show a server message. The close button hands the
 * current relationship and summary to the hosting carousel activity.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.zalsanex.api.FilmsApi.MyRelationshipToFilmResponseStatus
import com.zalsanex.api.FilmsApi.UpdateMyRelationshipToFilmResponseStatus
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.toNullableRating
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmsCarouselActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.CarouselRateButtonTappedListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener

import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 * Use the [FilmCarouselRateWrapperFragment.newInstance] factory method to create an instance of this
 * fragment.
 */
class FilmCarouselRateWrapperFragment() : AbstractZalsanexFragment(), StarRatingChangeListener {


    // Null values are ignored so an existing relationship is never cleared
    var filmRelationship: FilmRelationship? = null
        set(value) {
            if(value != null) {
                field = value
                // refreshUI only copies non-null ratings, so without this reset a rating from an
                // earlier relationship would stay on screen.
                if(value.rating == null) {
                    currentRating = 0.0
                }
                refreshUI()
            }
        }

    var filmSummary: FilmSummary? = null
        set(value) {
            if(value != null) {
                field = value
                // The fetch launches in viewLifecycleOwner's scope, so assign this only while the
                // fragment's view exists.
                fetchFilmRelationship()
            }
        }

    private var rateWrapper: View? = null

    private var closeButton: ImageButton? = null

    private var rateButtonTappedListener: CarouselRateButtonTappedListener? = null

    private var currentRating: Double = 0.0
        set(value) {
            // Every assignment repaints the stars, even when the value is unchanged.
            field = value
            updateDisplayedStarRating(value, null)
        }

    private val touchListener = StarRatingTouchListener()

    private fun fetchFilmRelationship() {
        // Guests never fetch, so filmRelationship stays null and the close button does nothing for
        // them.
        if (!CurrentMemberManager.loggedIn()) return
        val filmId = filmSummary?.id ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId)
                .onSuccess {
                    when (it) {
                        is MyRelationshipToFilmResponseStatus._200 -> {
                            filmRelationship = it.value
                            // The filmRelationship setter has already refreshed, so this repaints
                            // a second time with the same value.
                            refreshUI()
                        }
                        is MyRelationshipToFilmResponseStatus._404 -> {
                            // A 404 is only logged; the stored relationship and the displayed
                            // stars are left as they were.
                            Log.w(TAG, "Error fetching my relationship with film $filmId".withError(CommonThrowable.NotFound(it.value)))
                        }
                    }
                }
                .onFailure {
                    // A transport failure also triggers a system status check before it is logged.
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error fetching my relationship with film $filmId".withError(it))
                }
        }
    }

    private fun refreshUI() {
        // Responses can arrive after the fragment is detached or removed; painting is skipped
        // then.
        if(!isDetached && isAdded && !isRemoving) {
            filmRelationship?.let {
                it.rating?.let {
                    currentRating = it
                }
            }
            updateDisplayedStarRating(currentRating, null)
        }
    }

    private fun updateFilmRelationship(body: FilmRelationshipUpdateRequest) {
        val filmId = filmSummary?.id ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.updateMyRelationshipToFilm(filmId, body)
                .onSuccess {
                    when(it) {
                        is UpdateMyRelationshipToFilmResponseStatus._200 -> {
                            // Tracking events are logged only after the server accepts the change,
                            // and only for fields that were set in the request body.
                            it.value.let {
                                filmRelationship = it.data
                                refreshUI()
                                body.liked?.let {
                                    if (it) {
                                        TrackEvent.Film.Like(filmId)
                                    } else {
                                        TrackEvent.Film.Unlike(filmId)
                                    }.log()
                                }
                                body.watched?.let {
                                    if (it) {
                                        TrackEvent.Film.Watch(filmId)
                                    } else {
                                        TrackEvent.Film.Unwatch(filmId)
                                    }.log()
                                }
                                body.rating?.let {
                                    when (it) {
                                        // Nullable.Null in the request means the rating was
                                        // cleared and is tracked as an unrate; Some carries the
                                        // new value.
                                        Nullable.Null -> TrackEvent.Film.Unrate(filmId)
                                        is Nullable.Some -> TrackEvent.Film.Rate(filmId, it.value)
                                    }.log()
                                }
                                body.inWatchlist?.let {
                                    if (it) {
                                        TrackEvent.Film.AddToWatchlist(filmId)
                                    } else {
                                        TrackEvent.Film.RemoveFromWatchlist(filmId)
                                    }.log()
                                }
                                // Only the first returned message is shown, and only when the host
                                // is an AbstractZalsanexActivity.
                                if (it.messages.isNotEmpty() && activity is AbstractZalsanexActivity) {
                                    (activity as AbstractZalsanexActivity).showErrorSnackBar(
                                            it.messages[0].title)
                                }
                            }
                        }
                        is UpdateMyRelationshipToFilmResponseStatus._404 -> {
                            Log.w(TAG, "Error updating my relationship with film $filmId".withError(CommonThrowable.NotFound(it.value)))
                        }
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error updating my relationship with film $filmId".withError(it))
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_carousel_rate_wrapper, container, false).apply {
            rateWrapper = findViewById(R.id.rateWrapper)
            closeButton = findViewById(R.id.close_button)

            // Only a FilmsCarouselActivity host receives close taps; any other host leaves the
            // listener null.
            rateButtonTappedListener = when (val parent = activity) {
                is FilmsCarouselActivity<*, *> -> parent
                else -> null
            }

            closeButton?.setOnClickListener {
                val parent = rateButtonTappedListener
                val film = filmRelationship
                val filmData = filmSummary
                // Nothing is sent until both the relationship and the summary are loaded.
                if (film != null && filmData != null) {
                    parent?.updateRelationship(film, filmData, false)
                }
            }
        }

        // The touch listener is wired before the first paint so the strip reacts from the start.
        setupRatingView()
        refreshUI()

        return rootView
    }

    private fun setupRatingView() {
        // The listener reports gestures back to this fragment's StarRatingChangeListener methods.
        touchListener.delegate = this
        rateWrapper?.setOnTouchListener(touchListener)
    }

    override fun updateDisplayedStarRating(rating: Double, payload: Any?) {
        (rating * 2).toLong().let { halfStars ->
            context?.let { context ->
                val color = { i: Int -> ContextCompat.getColor(context, when(halfStars >= i) {
                    true -> R.color.colorAccent
                    false -> R.color.colorPrimaryDark
                }) }

                // Stars are found by the tags "rateStar1" to "rateStar10"; a missing tag or a view
                // that is not an ImageView is skipped.
                for (i in 1..10) {
                    rateWrapper?.run {
                        findViewWithTag<View>("rateStar$i")
                    }?.run {
                        (this as? ImageView)
                    }?.apply {
                        setColorFilter(color(i), PorterDuff.Mode.SRC_IN)
                    }
                }
            }

            rateWrapper?.invalidate()
        }
    }

    /**
     * Drag start and end need no handling here; only the final value matters.
     */
    override fun ratingDragBegan(payload: Any?) {
    }

    override fun ratingDragEnded(payload: Any?) {
    }

    override fun ratingDone(rating: Double, payload: Any?) {
        // The stars show the new value right away, before the server answers.
        currentRating = rating

        // A missing rating counts as 0.0, so dragging to zero on an unrated film sends no request.
        val oldRating = filmRelationship?.rating ?: 0.0

        if (rating != oldRating) {
            val newRating = rating.toNullableRating()
            val request = FilmRelationshipUpdateRequest(rating = newRating)
            rating.asNullable()
            updateFilmRelationship(request)
        }
    }

    companion object {
        fun newInstance() =
                FilmCarouselRateWrapperFragment().apply {
                    // No arguments are passed; the film is supplied later through filmSummary.
                    arguments = Bundle().apply {}
                }

        private const val TAG = "\ud83e\udde9CarouselRateWrapper"
    }
}
