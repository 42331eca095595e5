/*
 * Drives the screen that creates a new film log entry or edits an existing one. Arguments choose
 * the mode: a FilmLogEntry means edit, otherwise a FilmSummary plus an optional FilmRelationship
 * means create. Each user action updates EditReviewViewModel and is mirrored into
 * ProductionLogEntryDraftViewModel, so an in-progress draft is stored as the user edits. Three
 * view-lifecycle collectors do the rest: one starts or offers to recover a draft, one publishes
 * save results to the activity and finishes it, and one renders UIState. Review text and tags
 * return from other screens as fragment results.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.zalsanex.R
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.api.support.LocalDate
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.label
import com.zalsanex.zalsanex.databinding.FragmentEditReviewBinding
import com.zalsanex.zalsanex.extensions.format
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Features
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.helpers.isCliffBoothId
import com.zalsanex.zalsanex.helpers.isJackassId
import com.zalsanex.zalsanex.helpers.isScreamId
import com.zalsanex.zalsanex.room.ProductionLogEntryDraftViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.extensions.setRating
import com.zalsanex.zalsanex.ui.fragments.MissionImpossibleVideoFragment
import com.zalsanex.zalsanex.ui.fragments.VideoMessageFragment
import com.zalsanex.zalsanex.ui.fragments.modals.BugoniaDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.BugoniaDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.CheckFightClubDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.CheckFightClubDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.DraftLogEntryDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DraftLogEntryListener
import com.zalsanex.zalsanex.ui.fragments.modals.InterstellarDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.InterstellarDialogListener
import com.zalsanex.zalsanex.ui.fragments.shared.TagsListAdapter
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener
import com.zalsanex.zalsanex.util.getSafeSerializable
import coil.load
import kotlin.time.Instant
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Picks the privacy button icon. Anyone, Friends and You each have their own drawable, and any
 * other policy value falls back to the "private off" icon.
 */
private val PrivacyPolicy.icon: Int
    get() = when (this) {
        PrivacyPolicy.Anyone -> {
            R.drawable.add_list_private_off
        }

        PrivacyPolicy.Friends -> {
            R.drawable.add_list_closefriends
        }

        PrivacyPolicy.You -> {
            R.drawable.add_list_private_on
        }

        else -> R.drawable.add_list_private_off
    }

/**
 * Implements the dialog listener interfaces so the child dialogs shown through
 * childFragmentManager can call back into save, discard, resume and error handling.
 */
class EditReviewFragment :
    Fragment(),
    DiscardChangesDialogListener,
    CheckFightClubDialogListener,
    InterstellarDialogListener,
    BugoniaDialogListener,
    DraftLogEntryListener {

    companion object {
        const val TAG = "EditReviewFragment"

        /**
         * Extra name, "EditReviewFragment.ResultKey", under which the parcelable
         * EditReviewViewModel.Result is put in the activity's result Intent.
         */
        const val RESULT_KEY = "$TAG.ResultKey"

        /**
         * Argument keys. When EXTRA_LOG_ENTRY is present the screen edits that entry; otherwise
         * EXTRA_FILM_SUMMARY is required.
         */
        const val EXTRA_LOG_ENTRY = "logEntry"
        const val EXTRA_LOG_ENTRY_ID = "logEntryId"
        const val EXTRA_FILM_SUMMARY = "filmSummary"
        const val EXTRA_FILM_RELATIONSHIP = "filmRelationship"
    }

    private var binding: FragmentEditReviewBinding? = null

    /**
     * Guards against starting and saving the draft more than once. flowWithLifecycle re-collects
     * editReviewState after each stop and start, and the StateFlow replays Ready each time.
     */
    private var startedDraft = false

    /**
     * Read lazily from the arguments. Non-null means edit mode.
     */
    private val logEntry: FilmLogEntry? by lazy {
        arguments?.getSafeSerializable(EXTRA_LOG_ENTRY, FilmLogEntry::class.java)
    }

    /**
     * Falls back to the film of the log entry being edited. If neither is present, the first
     * access throws. productionId and the view model factory both read it, so this happens as soon
     * as the screen starts.
     */
    private val filmSummary: FilmSummary by lazy {
        arguments?.getSafeSerializable(EXTRA_FILM_SUMMARY, FilmSummary::class.java)
            ?: logEntry?.film
            ?: throw IllegalStateException("Film summary not found")
    }

    private val filmRelationship: FilmRelationship? by lazy {
        arguments?.getSafeSerializable(EXTRA_FILM_RELATIONSHIP, FilmRelationship::class.java)
    }

    /**
     * Tapping any tag chip opens the whole tag editor rather than acting on that single tag.
     */
    private val tagsListAdapter: TagsListAdapter by lazy {
        TagsListAdapter(object : TagSelectionListener { override fun onTagSelected(tag: Tag) = editTags() })
    }

    /**
     * The factory runs on first access. Edit mode wraps the log entry; create mode carries the
     * film and its optional relationship.
     */
    private val viewModel by viewModels<EditReviewViewModel> {
        val mode = logEntry
            ?.let { EditReviewViewModel.Mode.Edit(it) }
            ?: EditReviewViewModel.Mode.Create(filmSummary, filmRelationship)

        EditReviewViewModel.Factory(mode)
    }

    /**
     * Film id used as the draft key together with logEntryId.
     */
    private val productionId: String
        get() = filmSummary.id

    /**
     * Null in create mode, so a new entry's draft is keyed by the film id alone.
     */
    private val logEntryId: String?
        get() = logEntry?.id

    /**
     * Holds the stored draft. Every edit below is sent here as well as to viewModel.
     */
    private val logEntryDraftViewModel: ProductionLogEntryDraftViewModel by viewModels {
        ProductionLogEntryDraftViewModel.Factory
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditReviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the binding is dropped, so the RecyclerView does not keep it
        // attached after the view is gone.
        binding?.tagsList?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Later code captures this local non-null binding, including the collectors, which only
        // run while the view lifecycle is alive.
        val binding = binding ?: return
        // Bound to viewLifecycleOwner, so the callback is removed with the view. When there are
        // unsaved changes the user must confirm; otherwise the draft is cleared and the activity
        // finishes.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (viewModel.hasBeenModified) {
                DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
            } else {
                clearDraftAndExit()
            }
        }

        // The toolbar's up arrow follows exactly the same rule as the system back action.
        binding.topAppBar.setNavigationOnClickListener {
            if (viewModel.hasBeenModified) {
                DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
            } else {
                clearDraftAndExit()
            }
        }

        binding.topAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    // The first matching easter egg wins. Its dialog later calls onPublish or
                    // onDismiss, which save. Bugonia falls back to a direct save when no URL is
                    // available. Without any easter egg, the entry is saved immediately.
                    when {
                        viewModel.shouldShowFightClubEasterEgg -> CheckFightClubDialogFragment()
                            .show(childFragmentManager, "fight-club-checking-modal")

                        viewModel.shouldShowBugoniaEasterEgg ->
                            Features.bugoniaURL?.let {
                                BugoniaDialogFragment.newInstance(it)
                                    .show(childFragmentManager, "bugonia-modal")
                            } ?: viewModel.save()

                        viewModel.shouldShowInterstellarEasterEgg ->
                            InterstellarDialogFragment()
                                .show(childFragmentManager, "interstellar-modal")

                        else -> save()
                    }
                    // Save is always reported as handled. Any other menu item is left to the
                    // default handling.
                    true
                }

                else -> false
            }
        }

        // Draft controls are shown only to members allowed to see private viewings. For other
        // members the switch stays hidden.
        binding.draftLabel.isVisible = CurrentMemberManager.canSeePrivateViewings
        binding.draftMode.isVisible = CurrentMemberManager.canSeePrivateViewings

        // Each change goes to both view models: one holds the editing state, the other the
        // persisted draft. The same double write is repeated for every control below.
        binding.draftMode.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setDraftMode(isChecked)
            logEntryDraftViewModel.onIsDraftChanged(isChecked)
        }

        binding.tagsList.adapter = tagsListAdapter

        binding.addDate.setOnClickListener { showDatePicker() }

        binding.dateContainer.setOnClickListener { showDatePicker() }

        binding.clearDateButton.setOnClickListener {
            // Clearing the date also turns rewatch off and disables it inside the view model.
            viewModel.clearDate()
            logEntryDraftViewModel.onDiaryDateChanged(null)
        }

        // Only updateDisplayedStarRating acts. Every intermediate value during a drag is written
        // to both view models, not just the final rating.
        val ratingTouchListener = StarRatingTouchListener().apply {
            delegate = object : StarRatingChangeListener {
                override fun ratingDragBegan(sender: Any?) {}
                override fun ratingDragEnded(sender: Any?) {}
                override fun updateDisplayedStarRating(rating: Double, sender: Any?) {
                    viewModel.setRating(rating)
                    logEntryDraftViewModel.onRatingChanged(rating)
                }
                override fun ratingDone(rating: Double, sender: Any?) {}
            }
        }
        binding.ratingView.root.setOnTouchListener(ratingTouchListener)

        binding.likeButton.setOnClickListener {
            viewModel.toggleLike()
            // The draft receives the liked flag read back from uiState after the toggle.
            logEntryDraftViewModel.onLikeChanged(viewModel.uiState.value.liked)
        }

        // Opens the review editor with the current HTML. The edited text comes back through the
        // "EditTextFragment" result listener registered below.
        binding.reviewTappableView.setOnClickListener {
            val html = viewModel.uiState.value.reviewHtml
            findNavController().navigate(AddLogEntryActivity.Route.EditReview(html)) {
                slideAnimations()
            }
        }

        binding.tagsContainer.setOnClickListener { editTags() }

        binding.privacyButton.setOnClickListener {
            val privacyFragment = PrivacyPolicyActionsFragment()
            privacyFragment.show(childFragmentManager, privacyFragment.tag)
        }

        // Lets the container animate its size when the button's content changes. The same is done
        // for the spoilers container.
        binding.rewatchButtonContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.rewatchButton.setOnClickListener {
            viewModel.toggleRewatch()
            logEntryDraftViewModel.onIsRewatchChanged(viewModel.uiState.value.isRewatch)
        }

        binding.spoilersButtonContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.spoilersButton.setOnClickListener {
            viewModel.toggleSpoilers()
            logEntryDraftViewModel.onHasSpoilersChanged(viewModel.uiState.value.containsSpoilers)
        }

        // For these specific production ids the spoilers icon is swapped. Clearing the tint keeps
        // the replacement drawable's own colors.
        if (productionId.isJackassId()) {
            binding.spoilersButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.new_log_entry_spoilers_jackass,
                0,
                0,
            )
            binding.spoilersButton.compoundDrawableTintList = null
        } else if (productionId.isScreamId()) {
            binding.spoilersButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.new_log_entry_spoilers_scream,
                0,
                0,
            )
            binding.spoilersButton.compoundDrawableTintList = null
        } else if (productionId.isCliffBoothId()) {
            binding.spoilersButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.new_log_entry_spoilers_cliff_booth,
                0,
                0,
            )
            binding.spoilersButton.compoundDrawableTintList = null
        }

        binding.root.addNavigationBarPadding()

        // Initial waits for the view model's draft lookup. Ready starts the draft once.
        // RecoveredDraft asks the user to choose, and the answer arrives through onResumeEditing
        // or onDiscardDraft, which both move the state to Ready.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.editReviewState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                when (state) {
                    EditReviewViewModel.EditReviewState.Initial -> {
                        // do nothing yet
                    }

                    EditReviewViewModel.EditReviewState.Ready -> {
                        if (!startedDraft) {
                            // The draft is started and then saved immediately, so a record exists
                            // in the store before any edit.
                            logEntryDraftViewModel.startDraft(productionId, logEntryId)
                            logEntryDraftViewModel.saveDraft(productionId, logEntryId)
                            startedDraft = true
                        }
                    }

                    is EditReviewViewModel.EditReviewState.RecoveredDraft -> {
                        DraftLogEntryDialogFragment().show(childFragmentManager, "\ud83d\udcdd Draft log entry modal")
                    }
                }
            }
        }

        // Results come from an unbuffered channel, so each one is handled once. While the view is
        // stopped, the view model's send waits until collection resumes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.results.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { result ->
                fun publishAndExit() {
                    activity?.setResult(
                        Activity.RESULT_OK,
                        Intent()
                            .putExtra(RESULT_KEY, result),
                    )
                    clearDraftAndExit()
                }

                // A failure keeps the screen open with a snackbar. Every other result, including
                // RelationshipUpdated, ends in publishAndExit, sometimes after a video.
                when (result) {
                    is EditReviewViewModel.Result.ShowFailure -> {
                        showErrorSnackBar(result.message)
                    }

                    is EditReviewViewModel.Result.LogEntryCreated -> {
                        // When the created entry carries a video message, the video plays first
                        // and the completion callback publishes and exits. Otherwise the screen
                        // exits at once.
                        result.videoMessage?.videoUrl
                            ?.let { videoUrl ->
                                VideoMessageFragment.newInstance(
                                    videoUrl = videoUrl,
                                    completion = {
                                        publishAndExit()
                                    },
                                ).show(childFragmentManager, "video-message")
                            } ?: publishAndExit()
                    }

                    is EditReviewViewModel.Result.MILogEntryCreated -> {
                        // This result always plays the video from its URL before exiting.
                        MissionImpossibleVideoFragment.newInstance(
                            videoUrl = result.url,
                            completion = {
                                publishAndExit()
                            },
                        ).show(childFragmentManager, "interstitial-video")
                    }

                    is EditReviewViewModel.Result.LogEntryUpdated -> {
                        result.videoMessage?.videoUrl
                            ?.let { videoUrl ->
                                VideoMessageFragment.newInstance(
                                    videoUrl = videoUrl,
                                    completion = {
                                        publishAndExit()
                                    },
                                ).show(childFragmentManager, "video-message")
                            } ?: publishAndExit()
                    }

                    else -> publishAndExit()
                }
            }
        }

        // Results must be set on this same parent FragmentManager under the keys
        // "EditTextFragment" and "EditTagsFragment". The listeners are tied to the view lifecycle.
        registerResultListeners(parentFragmentManager)

        viewLifecycleOwner.lifecycleScope.launch {
            // Re-renders every view from each distinct UIState. Nothing here writes to the view
            // models directly.
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                binding.filmName.text = state.filmName.ensureBidiCorrectness()

                // The poster variant is chosen using the image view's width at the moment the
                // state arrives.
                state.poster
                    ?.imageWithMinimumWidth(binding.filmPoster.width, true)
                    ?.let {
                        binding.filmPoster.load(it.url?.toString())
                    }

                // Setting isChecked from code fires the checked listener above when the value
                // changes, writing the new value back into both view models. For example, when
                // canToggleDraftMode turns false, the forced false turns draft mode off.
                binding.draftMode.isChecked = state.isDraft
                binding.draftMode.isEnabled = state.canToggleDraftMode
                binding.draftLabel.isEnabled = state.canToggleDraftMode
                if (!state.canToggleDraftMode) binding.draftMode.isChecked = false

                // A null date shows the "add date" button. Otherwise the formatted date row is
                // shown.
                when (val date = state.date) {
                    null -> {
                        binding.dateContainer.isVisible = false
                        binding.addDate.isVisible = true
                    }

                    else -> {
                        binding.addDate.isVisible = false
                        binding.dateContainer.isVisible = true
                        binding.dateValueLabel.text = date.format()
                    }
                }

                binding.ratingView.setRating(
                    rating = state.rating,
                    isLadyOnFire = state.isLadyOnFire,
                    isWildwood = state.isWildwood,
                )
                // The label reads "rated" only for a rating above zero.
                binding.ratingViewLabel.setText(if (state.rating > 0) R.string.film_rated else R.string.film_rate)
                binding.likeButton.isChecked = state.liked
                binding.likeButtonLabel.setText(if (state.liked) R.string.film_liked else R.string.film_like)

                // A liked entry uses the pink background when isBarbie is set and the normal "on"
                // background otherwise.
                binding.likeButton.background = getDrawable(
                    when {
                        state.liked && state.isBarbie -> R.drawable.new_log_entry_like_on_pink
                        state.liked -> R.drawable.new_log_entry_like_on
                        else -> R.drawable.new_log_entry_like_off
                    },
                )

                // A null review shows placeholder text rather than an empty field.
                binding.review.setHtml(state.reviewHtml ?: getString(R.string.edit_review_placeholder))

                // With no tags, the prompt label replaces the list. The adapter is updated only
                // when there are tags.
                if (state.tags.isEmpty()) {
                    binding.tagsList.isGone = true
                    binding.tagsLabel.isVisible = true
                } else {
                    binding.tagsLabel.isGone = true
                    binding.tagsList.isVisible = true

                    tagsListAdapter.submitList(state.tags.map(TagsListAdapter::Item))
                }

                // The view model sends null for entries that cannot have privacy or are marked as
                // draft, and that hides the whole privacy row.
                state.privacyPolicy
                    ?.let { policy ->
                        binding.privacyButtonContainer.isVisible = true
                        binding.privacyButton.text = policy.label
                        binding.privacyButton.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            policy.icon,
                            0,
                            0,
                        )
                    } ?: run {
                    binding.privacyButtonContainer.isGone = true
                }

                // Both buttons take their enabled flag from rules in the view model: rewatch needs
                // a date, and spoilers need review text.
                binding.rewatchButton.isEnabled = state.rewatchEnabled
                binding.rewatchButton.isChecked = state.isRewatch

                binding.spoilersButton.isEnabled = state.spoilersEnabled
                binding.spoilersButton.isChecked = state.containsSpoilers
            }
        }
    }

    /**
     * Reads "html" from "EditTextFragment" results and a "tags" string array from
     * "EditTagsFragment" results.
     */
    private fun registerResultListeners(fragmentManager: FragmentManager) {
        fragmentManager.setFragmentResultListener(
            "EditTextFragment",
            viewLifecycleOwner,
        ) { _, bundle ->
            val html = bundle.getString("html")
            viewModel.setReview(html)
            // viewModel receives null html and treats it as "no review", but the draft is only
            // updated for non-null text.
            html?.let { logEntryDraftViewModel.onReviewChanged(it) }
        }

        fragmentManager.setFragmentResultListener(
            "EditTagsFragment",
            viewLifecycleOwner,
        ) { _, bundle ->
            val tags = bundle.getStringArray("tags") ?: return@setFragmentResultListener
            viewModel.setTags(tags.toList())
            logEntryDraftViewModel.onTagsChanged(tags.toList())
        }
    }

    /**
     * Sends the display names of the current tags, or an empty list, to the tag editor route.
     */
    private fun editTags() {
        val tags = viewModel.uiState.value.tags.takeIf { it.isNotEmpty() }
            ?.map(Tag::displayTag)
            ?: emptyList<String>()

        findNavController().navigate(AddLogEntryActivity.Route.EditTags(EditTagsFragment.Mode.ReviewTags, tags)) {
            slideAnimations()
        }
    }

    /**
     * The picker opens on today, and the backward validator makes future days unselectable.
     */
    private fun showDatePicker() {
        val today = MaterialDatePicker.todayInUtcMilliseconds()

        val calendarConstraints = CalendarConstraints.Builder()
            .setValidator(DateValidatorPointBackward.now())
            .build()

        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setSelection(today)
            .setCalendarConstraints(calendarConstraints)
            .build()

        // The picker reports the chosen day as midnight UTC in milliseconds. Converting in UTC
        // keeps that calendar day, where a local zone west of UTC would move it back one day.
        datePicker.addOnPositiveButtonClickListener { timestamp ->
            val date = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.UTC).date

            viewModel.setDate(date)
            // The draft stores the API-support LocalDate wrapper, while the view model keeps the
            // kotlinx date.
            dateChanged(date = LocalDate(date))
        }

        datePicker.show(childFragmentManager, "datePicker")
    }

    private fun dateChanged(date: LocalDate) {
        logEntryDraftViewModel.onDiaryDateChanged(date)
    }

    private fun save() {
        viewModel.save()
    }

    /**
     * Runs in the view's lifecycle scope, so the activity finishes only after onAddLogEntry
     * returns.
     */
    private fun clearDraftAndExit() {
        viewLifecycleOwner.lifecycleScope.launch {
            logEntryDraftViewModel.onAddLogEntry(productionId, logEntryId)
            activity?.finish()
        }
    }

    override fun onDiscardChanges() {
        clearDraftAndExit()
    }

    /**
     * onPublish and onDismiss are dialog callbacks that both go on to save.
     */
    override fun onPublish() = save()

    override fun onError(message: String) = showErrorSnackBar(message)

    override fun onDismiss() = save()

    /**
     * Answers from the draft recovery dialog. Both end with editReviewState set to Ready.
     */
    override fun onResumeEditing() = viewModel.resumeDraft()

    override fun onDiscardDraft() = viewModel.discardDraft()
}
