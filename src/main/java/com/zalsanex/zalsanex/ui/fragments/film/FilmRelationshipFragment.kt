/*
 * Shows a strip summarizing the relationship data for the film held by the parent fragment's
 * FilmViewModel. The strip holds a title line, an optional rating view, the current member's
 * avatar and a private-note icon. One coroutine renders each emitted relationship and picks a long
 * or short title from the strip's width once layout has run. A second coroutine passes app-wide
 * relationship updates for the same film id back into the view model. Tapping the strip reports a
 * long click to the hosting activity.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.databinding.FragmentFilmRelationshipBinding
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.api.extensions.nonDraftDiaryEntries
import com.zalsanex.zalsanex.api.extensions.nonDraftReviews
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.Rated
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import kotlinx.coroutines.launch

class FilmRelationshipFragment : Fragment() {
    companion object {
        private const val TAG = "FilmRelFrag"
    }

    private var _binding: FragmentFilmRelationshipBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    // Use parent fragment's ViewModel
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentFilmRelationshipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ratingView = binding.filmRelationshipRatingView
        val avatarView = binding.filmRelationshipAvatarView
        val labelTitle = binding.filmRelationshipLabelTitle
        val privateNoteIcon = binding.privateNoteIconView

        // default state: Gone until we have a relationship to show
        if (viewModel.memberRelationship.value == null) {
            // Sets visibility from the current value so an empty strip is not shown before the
            // collector below first runs.
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }

        // Does nothing if the activity does not implement FilmSelectionListener or the film has
        // not loaded yet.
        view.setOnClickListener {
            (activity as? FilmSelectionListener)?.let { listener ->
                viewModel.film.value?.let { listener.filmLongClicked(FilmHelper.getSummary(it)) }
            }
        }

        // flowWithLifecycle stops collecting while the view lifecycle is below STARTED and resumes
        // when it returns there.
        viewLifecycleOwner.lifecycleScope.launch {
            // Observe the member relationship state
            viewModel.memberRelationship.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { relationship ->
                // Nothing to show without a relationship
                if (relationship == null) {
                    // A null emission keeps whatever was last rendered, including the current
                    // visibility.
                    return@collect
                }

                val rating = relationship.rating?.toDouble()
                // A rating of 0 counts as unrated, so 0.0 gives hasRating false and hides the
                // rating view.
                val hasRating = rating != null && rating != 0.0
                val hasSeen = relationship.watched
                val hasReviews = relationship.nonDraftReviews
                val hasDiaryEntries = relationship.nonDraftDiaryEntries
                // The icon needs both the capability and note text that is not blank; a missing
                // note or whitespace-only text hides it.
                val hasPrivateNote =
                    (Capabilities.get(MemberAccount.Capability.CanSeePrivateNotes) && !relationship.privateNote?.text.isNullOrBlank())

                // Hidden unless there's a rating to show.
                ratingView.visibility = View.GONE
                CurrentMemberManager.currentMember?.let { avatarView.setImage(it.avatar) }
                // The titles start empty so the rating block below can tell whether a
                // higher-priority case already set them.
                var titleShort = ""
                var titleLong = ""

                // Priority runs reviews first, then diary entries, then the watched, watchlist or
                // prompt texts, which only apply when there is no rating.
                if (hasReviews.isNotEmpty()) {
                    titleShort = "Reviewed"
                    titleLong = "${titleLong}You’ve reviewed this film"
                    if (hasReviews.size > 1) {
                        // The suffix is added only when there are at least two non-draft reviews,
                        // and its text comes from UIUtils for relationship.reviews.size.
                        titleLong = "${titleLong} ${UIUtils.stringForLogEntriesCount(relationship.reviews.size)}"
                    }
                }

                // else if has diary entries, prioritize logs over other stuff.
                else if (hasDiaryEntries.isNotEmpty()) {
                    titleShort = "Logged"
                    titleLong = "${titleLong}You’ve logged this film"
                    if (hasDiaryEntries.size > 1) {
                        titleLong = "${titleLong} ${UIUtils.stringForLogEntriesCount(relationship.diaryEntries.size)}"
                    }
                }

                else if (!hasRating) {
                    // Assign it based on priority. These are mutually exclusive.
                    if (hasSeen) {
                        titleShort = "Watched"
                        titleLong = "You’ve watched this film"
                    } else if (relationship.inWatchlist) {
                        titleShort = "In your Watchlist"
                        titleLong = "This film is in your Watchlist"
                    } else {
                        titleShort = "Rate, review + more"
                        titleLong = "Rate, log, review, add to list + more"
                    }
                }

                // The rating view shows next to any title, but it sets the titles only when they
                // are still empty, so "Reviewed" or "Logged" wins over "Rated".
                if (hasRating) {
                    // These are ANDed, so you can see likes and diaryEntries and ratings and stuff.
                    if (titleShort == "") {
                        titleShort = "Rated"
                    }
                    if (titleLong == "") {
                        titleLong = "You’ve rated this film"
                    }
                    // The getters read from the captured relationship each time they are called;
                    // isRewatch is always false here.
                    ratingView.setRated(object : Rated {
                        override val rating: Double? get() {
                            return relationship.rating
                        }

                        override val isLike: Boolean get() {
                            return relationship.liked
                        }

                        override fun hasReview(): Boolean {
                            return relationship.reviews.isNotEmpty()
                        }
                        override val isRewatch: Boolean get() {
                            return false
                        }
                    })

                    ratingView.visibility = View.VISIBLE
                }

                // first display the long title, and if it doesn't fit, replace it with the short.

                labelTitle.text = titleLong
                privateNoteIcon.visibility =
                    if (hasPrivateNote) View.VISIBLE else View.GONE

                // Reached for every non-null relationship, so the strip becomes visible even when
                // only the prompt text applies.
                view.visibility = View.VISIBLE

                // Only check availability width if layout has passed
                if (view.isLaidOut && !view.isLayoutRequested) {
                    val density = context?.resources?.displayMetrics?.density
                    if (density != null) {
                        // The threshold is 320 dp in pixels. At density 2.0 the limit is 640 px,
                        // so a 600 px wide strip gets the short title.
                        if (view.width < 320 * density) {
                            // Pull from 'short' string
                            labelTitle.text = titleShort
                        } else {
                            // Pull from long title
                            labelTitle.text = titleLong
                        }
                    }
                } else {
                    // Wait for next layout pass
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removes itself so it runs on only one layout pass. Each emission
                            // that arrives before layout adds its own listener.
                            v.removeOnLayoutChangeListener(this)

                            // If the fragment has lost its context, the long title set earlier
                            // stays.
                            val density = context?.resources?.displayMetrics?.density ?: return
                            if (v.width < 320 * density) {
                                // Pull from 'short' string
                                labelTitle.setText(titleShort)
                            } else {
                                // Pull from long title
                                labelTitle.setText(titleLong)
                            }
                        }
                    })
                }
            }
        }

        // Observe film relationship updates
        viewLifecycleOwner.lifecycleScope.launch {
            // Each item is destructured into a film id and a relationship, and only updates whose
            // id matches the view model's filmId are applied.
            appContainer.filmRelationshipUpdates.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { (filmId, relationship) ->
                if (viewModel.filmId == filmId) {
                    viewModel.updateFilmRelationship(relationship)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding releases the destroyed view
        // hierarchy.
        _binding = null
    }

}
