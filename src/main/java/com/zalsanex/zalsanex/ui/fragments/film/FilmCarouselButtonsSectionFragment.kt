/*
 * Shows four buttons (watch, like, watchlist, rate) that reflect the signed-in member's
 * relationship to one film, and sends changes to that relationship back through the films API.
 * Setting filmSummary starts a fetch once a view exists; the fetched relationship is stored in
 * filmRelationship, whose setter calls refreshUI to restyle every button. Watch, like and
 * watchlist taps flip one field in a FilmRelationshipUpdateRequest, and updateFilmRelationship
 * stores the returned relationship and logs tracking events. currentRating is the state shared by
 * refreshUI and updateRateButton, and rate taps are handed to the host activity through a
 * listener.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.isBarbie
import com.zalsanex.zalsanex.helpers.isDuneId
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmsCarouselActivity
import com.zalsanex.zalsanex.ui.activities.review.ReviewActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.CarouselRateButtonTappedListener

import kotlinx.coroutines.launch

/**
 * Until onCreateView runs, all four buttons and the listener are null, so every button update
 * before then only goes through null-safe calls.
 */
class FilmCarouselButtonsSectionFragment : AbstractZalsanexFragment() {

    private var watchButton: Button? = null
    private var likeButton: Button? = null
    private var watchlistButton: Button? = null
    private var rateButton: Button? = null
    private var rateButtonTappedListener: CarouselRateButtonTappedListener? = null

    /**
     * A null assignment is ignored and the previous summary is kept. The fetch only starts while a
     * view lifecycle exists, because viewLifecycleOwner throws when there is no view; before that,
     * onCreateView does the fetch.
     */
    var filmSummary: FilmSummary? = null
        set(value) {
            if (value != null) {
                field = value
            } else {
                return
            }

            if (viewLifecycleOwnerLiveData.value != null) {
                fetchFilmRelationship()
            }
        }

    /**
     * Null is ignored, so a loaded relationship can be replaced but never cleared. currentRating
     * is reset to 0.0 when the new relationship has no rating, because refreshUI only copies
     * non-null ratings; without the reset a rating from an earlier relationship would stay on the
     * rate button.
     */
    var filmRelationship: FilmRelationship? = null
        set(value) {
            if (value != null) {
                field = value
            } else {
                return
            }

            if (value.rating == null) {
                currentRating = 0.0
            }

            refreshUI()
        }

    /**
     * Each assignment redraws the rate button, so the rating text always follows this value. 0.0
     * means unrated.
     */
    private var currentRating: Double = 0.0
        private set(value) {
            field = value
            updateRateButton()
        }

    /**
     * Does nothing for logged-out members or before a film is set. The request runs in the view
     * lifecycle scope, so it is cancelled if the view is destroyed before the response arrives.
     */
    private fun fetchFilmRelationship() {
        if (!CurrentMemberManager.loggedIn()) {
            return
        }

        val filmId = this.filmSummary?.id ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            val result = ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId)
            result
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> {
                            val relationship = response.value
                            // The setter already calls refreshUI, which redraws the buttons.
                            filmRelationship = relationship

                            refreshUI()
                        }

                        is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> {
                            // A 404 is only logged, and the buttons keep whatever state they had.
                            Log.w(
                                TAG,
                                "Error fetching my relationship with film $filmId"
                                    .withError(CommonThrowable.NotFound(response.value))
                            )
                        }
                    }
                }
                .onFailure { throwable ->
                    SystemStatusManager.checkStatus()
                    Log.w(
                        TAG, "Error fetching my relationship with film $filmId".withError(throwable)
                    )
                }
        }
    }

    /**
     * Returns early once the fragment is detached. updateRateButton runs before currentRating is
     * copied, and the currentRating setter then redraws the rate button again with the new value.
     */
    internal fun refreshUI() {
        if (this.isDetached) {
            return
        }

        updateWatchButton()
        updateLikeButton()
        updateWatchlistButton()
        updateRateButton()

        filmRelationship?.rating?.let {
            // update rating
            currentRating = it
        }

    }

    /**
     * Sends a partial update in which only the non-null fields of the request are changed, then
     * applies the returned relationship. It uses the same lifecycle scope and error handling as
     * fetchFilmRelationship.
     */
    private fun updateFilmRelationship(filmRelationship: FilmRelationshipUpdateRequest) {
        val filmId = this.filmSummary?.id ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            val result = ZalsanexAPIManager.shared().filmsAPI.updateMyRelationshipToFilm(
                id = filmId,
                requestBody = filmRelationship
            )

            result
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._200 -> {
                            val relationship = response.value
                            this@FilmCarouselButtonsSectionFragment.filmRelationship = relationship.data

                            refreshUI()

                            // The tracking events follow the request that was sent, not the
                            // response. For example, a like tap on an unliked film sends liked =
                            // true with every other field null, so only a Like event is logged.
                            when (filmRelationship.liked) {
                                true -> {
                                    TrackEvent.Film.Like(filmId).log()
                                }

                                false -> {
                                    TrackEvent.Film.Unlike(filmId).log()

                                }

                                null -> {
                                    // no op
                                }
                            }
                            when (filmRelationship.watched) {
                                true -> {
                                    TrackEvent.Film.Watch(filmId).log()
                                }

                                false -> {
                                    TrackEvent.Film.Unwatch(filmId).log()
                                }

                                null -> {
                                    // no op
                                }
                            }
                            // rating has three states: null means it was not part of the request,
                            // Nullable.Null means the rating was cleared (Unrate), and
                            // Nullable.Some carries the new value (Rate).
                            when (val rating = filmRelationship.rating) {
                                is Nullable.Null -> {
                                    TrackEvent.Film.Unrate(filmId).log()
                                }

                                is Nullable.Some -> {
                                    TrackEvent.Film.Rate(filmId, rating.value).log()
                                }

                                null -> {
                                    // no op
                                }
                            }
                            when (filmRelationship.inWatchlist) {
                                true -> {
                                    TrackEvent.Film.AddToWatchlist(filmId).log()
                                }

                                false -> {
                                    TrackEvent.Film.RemoveFromWatchlist(filmId).log()
                                }

                                null -> {
                                    // no op
                                }
                            }

                            this@FilmCarouselButtonsSectionFragment.filmRelationship = relationship.data

                            refreshUI()

                            val activity = activity
                            // Only the first message is shown, and only when the host is an
                            // AbstractZalsanexActivity. The update is still applied to the
                            // buttons either way.
                            if (relationship.messages.isNotEmpty()
                                && activity is AbstractZalsanexActivity
                            ) {
                                activity.showErrorSnackBar(relationship.messages[0].title)
                            }

                        }

                        is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._404 -> {
                            Log.w(
                                TAG,
                                "Error updating my relationship with film $filmId"
                                    .withError(CommonThrowable.NotFound(response.value))
                            )
                        }
                    }
                }
                .onFailure { throwable ->
                    SystemStatusManager.checkStatus()
                    Log.w(
                        TAG,
                        "Error updating my relationship with film $filmId".withError(throwable)
                    )
                }
        }
    }

    /**
     * The like button shows the liked style only when the relationship says liked == true. When
     * there is no relationship or liked is false, it shows the plain like style. The pink drawable
     * is chosen only for ids that pass isBarbie().
     */
    private fun updateLikeButton() {
        // Without an attached context no drawable or string can be loaded, so the button is left
        // unchanged.
        val context = this.context ?: return
        if (filmRelationship?.liked == true) {
            val id = this.filmSummary?.id

            if (id != null && id.isBarbie()) {
                likeButton?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.film_liked_pink
                    ), null, null
                )
            } else {
                likeButton?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.film_liked
                    ), null, null
                )
            }

            this.likeButton?.text = resources.getString(R.string.film_liked)
            this.likeButton?.contentDescription = resources.getString(R.string.film_liked_description)
        } else {
            this.likeButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.film_like), null, null
            )

            this.likeButton?.text = resources.getString(R.string.film_like)
            this.likeButton?.contentDescription = resources.getString(R.string.film_like_description)
        }

        this.likeButton?.invalidate()
    }

    private fun updateRateButton() {
        val context = this.context ?: return

        // The rated style needs both a loaded relationship and a positive rating. For example,
        // currentRating 3.5 gives the film_rated string followed by " 3.5", while 0.0 falls
        // through to the plain rate style.
        if (this.filmRelationship != null && this.currentRating > 0) {
            this.rateButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.carousel_rated_star), null, null
            )

            val rating = this.currentRating
            this.rateButton?.text = resources.getString(R.string.film_rated) + " $rating"
            this.rateButton?.contentDescription = resources.getString(R.string.film_rated)
        } else {
            this.rateButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.carousel_rate_star), null, null
            )

            this.rateButton?.text = resources.getString(R.string.film_rate)
            this.rateButton?.contentDescription = resources.getString(R.string.film_rate)
        }

        this.rateButton?.invalidate()
    }

    /**
     * The watched style has two labels. If the relationship has diary entries, it shows
     * film_logged; otherwise it shows film_watched. The blue drawable is used only for ids that
     * pass isDuneId().
     */
    private fun updateWatchButton() {
        val context = this.context ?: return
        if (filmRelationship?.watched == true) {
            val id = this.filmSummary?.id

            if (id != null && id.isDuneId()) {
                this.watchButton?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(context, R.drawable.film_watched_blue),
                    null,
                    null
                )
            } else {
                this.watchButton?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(context, R.drawable.film_watched),
                    null,
                    null
                )
            }

            // A null diaryEntries list counts as having no entry.
            val hasLogEntry = filmRelationship?.diaryEntries?.isEmpty()?.not() ?: false
            if (hasLogEntry) {
                this.watchButton?.text = resources.getString(R.string.film_logged)
                this.watchButton?.contentDescription =
                    resources.getString(R.string.film_logged_description)
            } else {
                this.watchButton?.text = resources.getString(R.string.film_watched)
                this.watchButton?.contentDescription =
                    resources.getString(R.string.film_watched_description)
            }
        } else {
            this.watchButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.film_watch), null, null
            )
            this.watchButton?.text = resources.getString(R.string.film_watch)
            this.watchButton?.contentDescription = resources.getString(R.string.film_watch_description)
        }

        this.watchButton?.invalidate()
    }

    private fun updateWatchlistButton() {
        val context = this.context ?: return
        // The watchlisted style is used only when a relationship is loaded and its inWatchlist is
        // true; otherwise the plain watchlist style is shown.
        if (filmRelationship != null && filmRelationship?.inWatchlist!!) {
            this.watchlistButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.film_watchlisted), null, null
            )
            this.watchlistButton?.text = resources.getString(R.string.film_inwatchlist)
            this.watchlistButton?.contentDescription =
                resources.getString(R.string.film_inwatchlist_description)
        } else {
            this.watchlistButton?.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(context, R.drawable.film_watchlist), null, null
            )
            this.watchlistButton?.text = resources.getString(R.string.film_watchlist)
            this.watchlistButton?.contentDescription =
                resources.getString(R.string.film_watchlist_description)
        }

        this.watchlistButton?.invalidate()
    }

    /**
     * Click handlers are attached only for logged-in members. Logged-out members see the layout's
     * default buttons, and no fetch or refresh runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_carousel_relationship_buttons, container, false)

        watchButton = view.findViewById(R.id.button_watch)
        likeButton = view.findViewById(R.id.button_like)
        watchlistButton = view.findViewById(R.id.button_watchlist)
        rateButton = view.findViewById(R.id.button_rate)

        // the carousel activity handles taps on the rate button
        rateButtonTappedListener = activity as? FilmsCarouselActivity<*, *>

        if (CurrentMemberManager.loggedIn()) {

            // Every tap handler does nothing until a relationship has loaded, because of the
            // filmRelationship?.let check.
            watchButton?.setOnClickListener {
                filmRelationship?.let {
                    // A film that already has diary entries opens ReviewActivity with the first
                    // entry instead of toggling watched, so watched cannot be turned off from here
                    // while entries exist.
                    if (it.diaryEntries?.isEmpty()?.not() == true) {
                        openActivity(
                            ReviewActivity::class.java,
                            false, it.diaryEntries?.get(0)
                        )
                    } else {
                        // Only watched is set. The other request fields stay null, so the server
                        // leaves them as they are and no tracking event is logged for them.
                        updateFilmRelationship(FilmRelationshipUpdateRequest(watched = !it.watched))
                    }
                }
            }

            likeButton?.setOnClickListener {
                filmRelationship?.let {
                    updateFilmRelationship(
                        FilmRelationshipUpdateRequest(
                            liked = !it.liked
                        )
                    )
                }
            }

            watchlistButton?.setOnClickListener {
                filmRelationship?.let {
                    updateFilmRelationship(
                        FilmRelationshipUpdateRequest(
                            inWatchlist = !it.inWatchlist!!
                        )
                    )
                }
            }

            // This fragment does not change the rating itself. It passes the current relationship
            // and film summary to the host listener.
            rateButton?.setOnClickListener {
                filmRelationship?.let { relationship ->
                    filmSummary?.let { summary ->
                        rateButtonTappedListener?.updateRelationship(relationship, summary, true)

                    }
                }
            }

            // The fetch runs here only when no relationship was stored earlier. A filmSummary set
            // before the view existed skipped its own fetch, so this call covers that case.
            if (filmRelationship == null) {
                fetchFilmRelationship()
            }
            // Applies any relationship already held, including one stored before the view was
            // created.
            refreshUI()
        }

        return view
    }

    companion object {
        private const val TAG = "🧩CarouselButtonsFrag"
        /**
         * The arguments bundle is empty; the film is supplied later through filmSummary.
         */
        fun newInstance(): FilmCarouselButtonsSectionFragment {
            val fragment = FilmCarouselButtonsSectionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
