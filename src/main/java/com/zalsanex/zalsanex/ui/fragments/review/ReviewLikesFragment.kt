/*
 * Shows the like button, like count and review translation controls under a review, driven by a
 * shared ReviewViewModel. onViewCreated hides the root view and then starts three flow collectors:
 * reviewResults wires the click listeners and the translation controls, reviewStatistics renders
 * the count text, and reviewRelationship sets the liked icon. Taps go back to the view model.
 * Liking redraws the icon at once and then calls toggleLiked, and a ReviewLikedChanged event from
 * viewEvents triggers fetchStats. Translating either runs ML Kit translation or opens a dialog for
 * missing language models. The binding exists only between onCreateView and onDestroyView, so
 * every update returns early when it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentReviewLikesBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.LocaleHelper
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.modals.TranslationsDialogFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ReviewLikesFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that may run after the view
     * is gone must check it for null.
     */
    private var binding: FragmentReviewLikesBinding? = null
    private val viewModel: ReviewViewModel by destinationViewModels()
    /**
     * Flipped on each accepted like tap and passed to updateLiked as the new state.
     */
    private var isLiked = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReviewLikesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // Hidden until reviewResults delivers a result that has a log entry and a review, and
        // hidden again whenever any of the three is null.
        binding.root.visibility = View.GONE

        // flowWithLifecycle stops collection while the view lifecycle is below STARTED and
        // restarts it afterwards, so this whole setup block runs again on each new emission.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.reviewResults
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    val logEntry = it?.logEntry
                    val review = logEntry?.review
                    if (it == null || logEntry == null || review == null) {
                        binding.root.visibility = View.GONE
                        return@collect
                    }

                    // Members cannot like their own review, so the label is hidden on the owner's
                    // own review.
                    binding.likedLabel.visibility =
                        if (CurrentMemberManager.memberId == logEntry.owner.id) View.GONE else View.VISIBLE
                    binding.root.visibility = View.VISIBLE

                    // Listeners are rebound on every emission so that they capture the latest
                    // logEntry.
                    binding.likeButton.setOnClickListener { v: View ->
                        likeButtonTapped(
                            logEntry
                        )
                    }
                    binding.likeCountView.setOnClickListener { v: View ->
                        likeCountTapped(
                            logEntry
                        )
                    }

                    //Translate button
                    if (Capabilities.get(MemberAccount.Capability.CanSeeReviewTranslations)) {
                        //Current user cannot translate their own review
                        if (CurrentMemberManager.memberId != logEntry.owner.id) {
                            // The button is shown only when the view model reports that ML Kit can
                            // translate this entry.
                            if (viewModel.canMLKitTranslateTheLogEntry()) {
                                binding.translateButton.visibility = View.VISIBLE
                                binding.translateButton.setOnClickListener { v: View ->
                                    translateTapped(logEntry)
                                }
                            } else {
                                binding.translateButton.visibility = View.GONE
                            }

                            // The button text switches between the translate action and showing
                            // the original, depending on which version is displayed.
                            if (!it.isShowingTranslatedReview) {
                                binding.translatedBy.visibility = View.GONE
                                binding.translateButton.text = getString(R.string.translate_review)
                            } else {
                                binding.translatedBy.visibility = View.VISIBLE
                                binding.translateButton.text =
                                    getString(R.string.translate_show_original)
                                val language =
                                    LocaleHelper.displayNameForLanguage(review.originalLanguageCode)
                                // displayNameForLanguage may yield null. In that case the
                                // attribution falls back to the string that names no source
                                // language.
                                language?.let { languageName ->
                                    binding.translatedBy.text = getString(
                                        R.string.review_translated_from,
                                        languageName,
                                        "Google"
                                    )
                                } ?: run {
                                    binding.translatedBy.text = getString(
                                        R.string.review_translated_by,
                                        "Google"
                                    )
                                }
                            }
                        } else {
                            binding.translateButton.visibility = View.GONE
                            binding.translatedBy.visibility = View.GONE
                        }
                    } else {
                        binding.translateButton.visibility = View.GONE
                        binding.translatedBy.visibility = View.GONE
                    }
                }
        }

        // Stays hidden until updateData receives statistics while a review is present.
        binding.likeCountWrapper.visibility = View.GONE
        binding.likedLabel.visibility =
            if (CurrentMemberManager.memberId != null) View.VISIBLE else View.GONE

        // This subscription is disposed on the fragment's ON_DESTROY rather than the view's, so it
        // can fire after onDestroyView. Its handler only calls the view model and never touches
        // the binding.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event: ReviewViewEvent ->
                if (event is ReviewLikedChanged) {
                    // Refresh the like count when the liked state changes
                    viewModel.fetchStats()
                }
            }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.reviewStatistics
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { updateData(it) }
        }

        // A null relationship is dropped, and only its liked flag is used to redraw the icon.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.reviewRelationship
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .map { it.liked }
                .collect { updateLiked(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that the fragment does not hold destroyed views while it
        // stays on the back stack.
        binding = null
    }

    /**
     * Ignores the tap when there is no review, when no member is signed in, when the member owns
     * the review, or when the review is moderated.
     */
    private fun likeButtonTapped(logEntry: FilmLogEntry) {
        val review = logEntry.review ?: return
        if (CurrentMemberManager.memberId == null) return

        if (logEntry.owner.id == CurrentMemberManager.memberId || review.moderated) return

        //Set liked to opposite of current.
        isLiked = !isLiked
        updateLiked(isLiked) // Optimistic change, will be fixed by ReviewViewModel's relationship request

        viewModel.toggleLiked()
    }

    /**
     * True only while the fragment is added, attached and not being removed, which is when
     * resources and requireContext can be used.
     */
    private val isSafe: Boolean
        get() {
            // Same check that updateLiked makes inline.
            return !(isDetached || !isAdded || isRemoving)
        }

    /**
     * Opens the list of likers for this entry and passes along the film id and name for that
     * screen.
     */
    private fun likeCountTapped(logEntry: FilmLogEntry) {
        findNavController().navigate(
            Route.ReviewLikes(logEntry.id, logEntry.film.id, logEntry.film.name)
        ) { slideAnimations() }
    }

    /**
     * Runs in the view lifecycle scope because getMissingTranslationModels suspends. A null or
     * empty result means every needed model is present.
     */
    private fun translateTapped(logEntry: FilmLogEntry) {
        viewLifecycleOwner.lifecycleScope.launch {
            val missingLanguages = viewModel.getMissingTranslationModels()
            if (missingLanguages.isNullOrEmpty()) {
                viewModel.translateReviewMLKit()
            } else {
                //When missing models are returned we show the modal
                viewModel.setMissingLanguageNames(missingLanguages)
                // The dialog goes on childFragmentManager, so it is tied to this fragment. The
                // missing language names are set on the view model before it shows.
                TranslationsDialogFragment().show(childFragmentManager, "translations-modal")
            }
        }
    }

    /**
     * Can be called from the like tap and from the relationship flow. It skips updates when the
     * fragment or its view is no longer usable.
     */
    private fun updateLiked(liked: Boolean) {
        if (isDetached || isRemoving || !isAdded) return
        val binding = binding ?: return

        val fillDrawable = if (liked) {
            ContextCompat.getDrawable(requireContext(), R.drawable.review_likes_on)
        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.review_likes_off)
        }
        binding.reviewLikesIconView.background = fillDrawable
        binding.likedLabel.text = if (liked) "LIKED" else "LIKE?"
    }

    /**
     * Renders the like count and reveals the count row. It does nothing without a binding, outside
     * the isSafe window, or when the view model's log entry has no review.
     */
    private fun updateData(stats: ReviewStatistics?) {
        val binding = binding ?: return
        if (!isSafe) return

        // Exit early if no review entry
        if (viewModel.logEntry.value?.review == null) return

        val pluralSuffix = resources.getString(R.string.review_likes_suffix_plural)
        val singularSuffix = resources.getString(R.string.review_likes_suffix)

        val likeCount = stats?.counts?.likes
        // For a null or 0 count this gives "No <plural> yet", for 1 it gives "1 <singular>", and
        // for 12345 it gives "12,345 <plural>". The Locale.US grouping always uses commas,
        // whatever the device locale.
        val likeString = when {
            likeCount == null || likeCount == 0 -> "No $pluralSuffix yet"
            likeCount == 1 -> "$likeCount $singularSuffix"
            else -> {
                val formattedLikes = String.format(Locale.US, "%,d", likeCount)
                "$formattedLikes $pluralSuffix"
            }
        }

        binding.likeCountView.text = likeString
        binding.likeCountWrapper.visibility = View.VISIBLE
    }
}
