/*
 * Shows a bottom sheet of actions for one film: its title and year, watch, like and watchlist
 * toggles, a half-star rating row, and buttons to navigate, share, customise the poster or remove
 * the film from a list. The film and its context arrive as arguments built by newInstance.
 * FilmActionsViewModel, keyed by the film id, exposes relationship data that is observed; each
 * emission redraws the buttons and stars and broadcasts the relationship. Clicks call the view
 * model's update methods, and its view events go to FilmActionsEventCollector. Members who are not
 * logged in get only the title, year and share button. onCreate holds an easter egg for the film,
 * and dismissal or destruction releases it.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination.Companion.hasRoute
import com.bumptech.glide.Glide
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.api.extensions.canICustomisePoster
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.api.extensions.nonDraftLogEntries
import com.zalsanex.zalsanex.api.extensions.nonDraftReviews
import com.zalsanex.zalsanex.api.extensions.toNullableRating
import com.zalsanex.zalsanex.databinding.FragmentFilmActionsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.helpers.hasMultipleItems
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.Features
import com.zalsanex.zalsanex.helpers.isBarbie
import com.zalsanex.zalsanex.helpers.isClayFace
import com.zalsanex.zalsanex.helpers.isDuneId
import com.zalsanex.zalsanex.helpers.isGooglyId
import com.zalsanex.zalsanex.helpers.isHeartEyesId
import com.zalsanex.zalsanex.helpers.isLadyOnFire
import com.zalsanex.zalsanex.helpers.isMidnight
import com.zalsanex.zalsanex.helpers.isWildwood
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.activities.shared.canBeSharedToInstagram
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import com.zalsanex.zalsanex.ui.eastereggs.FilmEasterEggs
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.LargeActionButtonView
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlinx.coroutines.launch

class FilmActionsFragment : AbstractZalsanexBottomSheetFragment(), StarRatingChangeListener {

    /**
     * View binding, set in onCreateView and cleared in onDestroyView and onDestroy. Every helper
     * reads it again and returns early on null, so a call that arrives after the view is gone does
     * nothing.
     */
    private var binding: FragmentFilmActionsBinding? = null
    /**
     * Rating last drawn, in stars, with 0.0 meaning unrated. refreshUI sets it from the
     * relationship and ratingDone sets it from the user's touch.
     */
    private var currentRating = 0.0
    /**
     * Turns touches on the star row into StarRatingChangeListener calls. setupRatingView attaches
     * it and makes this fragment its delegate.
     */
    private val touchListener = StarRatingTouchListener()

    /**
     * The factory reads filmSummary.id, which forces filmContext, so the arguments must already be
     * set when the view model is first used.
     */
    private val viewModel: FilmActionsViewModel by viewModels() {
        FilmActionsViewModel.Factory(filmSummary.id)
    }

    /**
     * Decoded lazily from ARG_POSTER_TYPE. It throws IllegalStateException when the arguments or
     * that entry are missing, so the fragment must be created through newInstance.
     */
    internal val filmContext: FilmContext by lazy {
        arguments
            ?.getSafeSerializable(ARG_POSTER_TYPE, FilmContext::class.java)
            ?.let { filmContext ->
                return@lazy filmContext
            } ?: throw IllegalStateException("No film specified for film actions.")
    }

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the fragment is created. The handler receives the result of ChangePosterActivity.
     */
    private val posterChangeResultHandler =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Result code 1 calls notifyPosterChangeWithFilm. Code 2 logs which kind of
                // FilmContext was changed and calls notifyPosterChange instead.
                1 -> {
                    Log.d(TAG, "Poster changed for a film (${filmContext.filmSummary.id})")
                    // The coroutine runs in the fragment's own lifecycleScope, so it ends with the
                    // fragment.
                    lifecycleScope.launch {
                        notifyPosterChangeWithFilm()
                    }
                }

                2 -> {
                    val description = when (val currentContext = filmContext) {
                        is FilmContext.Film -> "a film (${currentContext.filmSummary.id})"
                        is FilmContext.FourFavorite ->
                            "a four favorite film (${currentContext.filmSummary.id}) in position ${currentContext.position}"
                        is FilmContext.ListEntry ->
                            "a list entry (${currentContext.listEntryId}) in a list (${currentContext.listId})"
                        is FilmContext.LogEntry -> "a log entry (${currentContext.logEntryId})"
                    }
                    Log.d(TAG, "Poster changed for $description")
                    lifecycleScope.launch {
                        notifyPosterChange()
                    }
                }

                else -> {}
            }
            // The sheet is dismissed after every result, including codes other than 1 and 2.
            dismiss()
        }

    /**
     * Same flow as posterChangeResultHandler, but for ChangeBackdropActivity. Code 1 calls
     * notifyBackdropChangeWithFilm and code 2 calls notifyBackdropChange.
     */
    private val backdropChangeResultHandler =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                1 -> {
                    Log.d(TAG, "Poster changed for a film (${filmContext.filmSummary.id})")
                    lifecycleScope.launch {
                        notifyBackdropChangeWithFilm()
                    }
                }

                2 -> {
                    val description = when (val currentContext = filmContext) {
                        is FilmContext.Film -> "a film (${currentContext.filmSummary.id})"
                        is FilmContext.FourFavorite ->
                            "a four favorite film (${currentContext.filmSummary.id}) in position ${currentContext.position}"
                        is FilmContext.ListEntry ->
                            "a list entry (${currentContext.listEntryId}) in a list (${currentContext.listId})"
                        is FilmContext.LogEntry -> "a log entry (${currentContext.logEntryId})"
                    }
                    Log.d(TAG, "Backdrop changed for $description")
                    lifecycleScope.launch {
                        notifyBackdropChange()
                    }
                }

                else -> {}
            }
            dismiss()
        }

    /**
     * Read through filmContext each time, so it carries the same missing-argument exception.
     */
    internal val filmSummary: FilmSummary
        get() = filmContext.filmSummary

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding =
            FragmentFilmActionsBinding.inflate(inflater, container, false).also {
                this.binding = it
            }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the FilmEasterEggs.release call in releaseEasterEggs, which onDismiss and
        // onDestroy both reach.
        FilmEasterEggs.hold(filmSummary.id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Wires the whole sheet. The logged-in branch sets up the member buttons and starts
        // observing the view model. The share button, the first refreshUI and the height
        // measurement run for everyone.
        val binding = binding ?: return
        // Both list-owner arguments are optional. When either is absent,
        // configureShowMemberActivityButton returns before setting up its button.
        val listOwner = arguments?.getSafeSerializable(ARG_LIST_OWNER, MemberSummary::class.java)
        val listOwnerRelationship =
            arguments?.getSafeSerializable(ARG_LIST_OWNER_RELATIONSHIP, FilmRelationship::class.java)

        binding.titleView.text = filmSummary.name.ensureBidiCorrectness()

        // When releaseYear is null, yearView keeps whatever text the layout gave it.
        filmSummary.releaseYear?.let { releaseYear ->
            binding.yearView.text = releaseYear.toString()
        }

        if (CurrentMemberManager.loggedIn()) {
            binding.userActivityView.isVisible = true
            binding.userButtonsView.isVisible = true

            val lifecycleOwner = viewLifecycleOwner
            // flowWithLifecycle defaults to STARTED, so events are collected only while the view
            // is at least started. Collection is cancelled along with the view's lifecycle scope.
            lifecycleOwner.lifecycleScope.launch {
                viewModel
                    .viewEvents
                    .flowWithLifecycle(lifecycleOwner.lifecycle)
                    .collect(FilmActionsEventCollector(this@FilmActionsFragment))
            }

            with(binding) {
                // If diaryEntries is not empty, the tap opens the existing entries instead of
                // toggling. When logEntries has multiple items it opens the member's log list,
                // otherwise the first diary entry. With no diary entries, the tap flips the
                // watched flag.
                buttonWatch.setOnClickListener {
                    viewModel.filmRelationshipData.value?.let {
                        val logEntries = it.diaryEntries
                        if (logEntries.isNotEmpty()) {
                            val route =
                                if (it.logEntries.hasMultipleItems) {
                                    // Without a current member, the tap does nothing and the sheet
                                    // stays open.
                                    val currentMember =
                                        CurrentMemberManager.currentMember ?: return@setOnClickListener
                                    Route.MemberLogEntries(
                                        currentMember.id,
                                        currentMember.shortName,
                                        filmSummary.id,
                                        filmSummary.name
                                    )
                                }
                                else {
                                    Route.LogEntry(logEntries[0])
                                }
                            (activity as? MainActivity)?.navController?.navigate(route) {
                                slideAnimations()
                            }
                            dismiss()
                        } else {
                            // Sends the opposite of the current flag. The buttons redraw only when
                            // the observed relationship data changes.
                            viewModel.updateWatchedStatus(!it.watched)
                        }
                    }
                }

                buttonLike.setOnClickListener {
                    // Nothing happens while the relationship data is still null, that is, before
                    // the first fetch.
                    viewModel.filmRelationshipData.value?.let {
                        viewModel.updateLikedStatus(!it.liked)
                    }
                }

                buttonWatchlist.setOnClickListener {
                    viewModel.filmRelationshipData.value?.let {
                        viewModel.updateWatchlistStatus(!it.inWatchlist)
                    }
                }

                buttonInstagram.setOnClickListener {
                    shareToInstagram(filmSummary)
                }
                // The Instagram button starts hidden and is shown only for a poster that
                // canBeSharedToInstagram accepts with this device's package manager.
                buttonInstagram.isVisible = false
                // A film without a poster keeps View Poster in its layout state.
                filmSummary.poster?.let {
                    buttonViewPoster.isVisible = true

                    if (it.canBeSharedToInstagram(binding.root.context.packageManager)) {
                        buttonInstagram.isVisible = true
                    }
                }

                // Observe the view model to update the UI when the film relationship data is fetched
                Log.d(TAG, "😀 View Model Loaded")
                // Runs on each relationship emission for as long as the view exists.
                viewModel.filmRelationshipData.apply {
                    observe(viewLifecycleOwner) {
                        Log.d(TAG, "😀 Film relationship fetched. Forcing refresh")
                        // The star row gets its touch listener only here, so the rating cannot be
                        // changed before relationship data has arrived.
                        setupRatingView()
                        refreshUI()
                        updateItemForRelationship()
                        // Showing this button makes the content taller, so the peek height is
                        // measured again. Neither button is hidden again if a later emission has
                        // no entries or drafts.
                        if (it.logEntries.isNotEmpty()) {
                            buttonShowYourActivity.isVisible = true
                            calculateBottomSheetHeight(binding)
                        }

                        if (!it.drafts.isNullOrEmpty()) {
                            buttonEditDraft.isVisible = true
                        }

                        // The label depends on whether the private note's text is null or empty.
                        if (Capabilities.get(MemberAccount.Capability.CanSeePrivateNotes)) {
                            val privateNoteText = it.privateNote?.text
                            if (privateNoteText.isNullOrEmpty()) {
                                buttonPrivateNote.text = getString(R.string.action_add_private_note)
                            } else {
                                buttonPrivateNote.text = getString(R.string.action_edit_private_note)
                            }
                        }
                    }
                }

                // The sheet is dismissed even when the data is null and nothing is opened.
                buttonShowYourActivity.setOnClickListener {
                    viewModel.filmRelationshipData.value?.let {
                        openMemberFilmActivity(it)
                    }
                    dismiss()
                }

                buttonEditDraft.setOnClickListener {
                    viewModel.filmRelationshipData.value?.let {
                        openMemberDraftActivity(it)
                    }
                    dismiss()
                }

                configureShowMemberActivityButton(listOwnerRelationship, listOwner)
                // The relationship may still be null here. MainActivity.addLogEntry receives it as
                // it is.
                buttonReview.setOnClickListener {
                    val filmRelationship = viewModel.filmRelationshipData.value
                    (activity as? MainActivity)?.addLogEntry(filmSummary, filmRelationship)
                    dismiss()
                }
                buttonAddToList.setOnClickListener {
                    (activity as? MainActivity)?.addToList(filmSummary)
                    dismiss()
                }

                // Without the CanSeePrivateNotes capability the button is hidden and gets no
                // listener.
                if (Capabilities.get(MemberAccount.Capability.CanSeePrivateNotes)) {
                    buttonPrivateNote.isVisible = true
                    buttonPrivateNote.setOnClickListener {
                        // Without relationship data the tap is ignored and the sheet stays open.
                        val filmRelationship = viewModel.filmRelationshipData.value ?: return@setOnClickListener
                        (activity as? MainActivity)?.editPrivateNote(filmSummary, filmRelationship.privateNote)
                        dismiss()
                    }
                } else {
                    buttonPrivateNote.isVisible = false
                }

                val mainActivityNavController = (activity as? MainActivity)?.navController
                // Go To Film is hidden when the nav controller already shows a Route.Film
                // destination. If there is no MainActivity or no current destination, the
                // comparison with true fails and the button stays.
                val canGoToFilm =
                    mainActivityNavController?.currentDestination?.hasRoute<Route.Film>() != true
                if (canGoToFilm) {
                    buttonGoToFilm.setOnClickListener {
                        (activity as? MainActivity)?.navController?.navigate(Route.Film(filmSummary.id)) {
                            slideAnimations()
                        }
                        dismiss()
                    }
                } else {
                    buttonGoToFilm.isVisible = false
                }

                buttonViewPoster.setOnClickListener {
                    // The sheet is dismissed first. The viewer is then built on the activity, so
                    // it does not depend on this fragment.
                    activity?.let { activity ->
                        dismiss()

                        // Asks for a poster image at least as wide as the screen, so the
                        // full-screen viewer is not upscaled. If no such image URL is found, only
                        // the dismissal happens.
                        val screenWidthPx = activity.windowManager.displayWidthPixelsCompat()
                        filmSummary.poster
                            ?.imageWithMinimumWidth(screenWidthPx, true)
                            ?.url
                            ?.let { url ->
                                StfalconImageViewer
                                    .Builder<String>(activity, listOf(url.toString())) { view, url ->
                                        view?.let {
                                            Glide
                                                .with(activity)
                                                .load(url)
                                                .into(it)
                                        }
                                    }
                                    .withStartPosition(0)
                                    .withBackgroundColorResource(R.color.windowBackgroundTranslucent)
                                    .withContainerPadding(R.dimen.activity_horizontal_margin)
                                    .show()
                            }
                    }
                }

                // Handle "change poster and/or backdrop" action
                val canISetPoster = filmSummary.canICustomisePoster
                val canISetBackdrop = filmSummary.canICustomiseBackdrop
                // The upsell applies only when the member account is present and
                // showCustomPostersAds is true.
                val showCustomPostersUpsell = CurrentMemberManager
                    .currentMemberAccount
                    ?.showCustomPostersAds == true

                // Customisation wins over the upsell. When both poster and backdrop can be set, a
                // second sheet offers the choice. When only one can be set, its picker activity
                // opens directly.
                if (canISetPoster || canISetBackdrop) {
                    buttonChangePoster.isVisible = true
                    // Keeps only the start drawable and clears the top, end and bottom ones. This
                    // happens only on the customise path, not the upsell path.
                    buttonChangePoster.setCompoundDrawablesRelative(
                        buttonChangePoster.compoundDrawablesRelative[0],
                        null,
                        null,
                        null
                    )

                    if (canISetPoster && canISetBackdrop) {
                        buttonChangePoster.text = getString(R.string.change_poster_and_backdrop)
                        buttonChangePoster.setOnClickListener {
                            openChangePosterBackdropActions()
                        }
                    } else if (canISetPoster) {
                        buttonChangePoster.text = getString(R.string.change_poster)
                        buttonChangePoster.setOnClickListener {
                            // Opens nothing if the context has no posterPickerURL. The URL goes to
                            // ChangePosterActivity as the "url" extra.
                            filmContext.posterPickerURL?.let {
                                val intent = Intent(context, ChangePosterActivity::class.java)
                                intent.putExtra("url", it.toString())
                                posterChangeResultHandler.launch(intent)
                            }
                        }
                    } else {
                        buttonChangePoster.text = getString(R.string.change_backdrop)
                        buttonChangePoster.setOnClickListener {
                            // Same as the poster case, using backdropPickerURL,
                            // ChangeBackdropActivity and backdropChangeResultHandler.
                            filmContext.backdropPickerURL?.let {
                                val intent = Intent(context, ChangeBackdropActivity::class.java)
                                intent.putExtra("url", it.toString())
                                backdropChangeResultHandler.launch(intent)
                            }
                        }
                    }
                } else if (showCustomPostersUpsell) {
                    buttonChangePoster.isVisible = true
                    buttonChangePoster.setOnClickListener {
                        val intent = Intent(requireContext(), UpgradeActivity::class.java)
                        // If no activity can handle the upgrade intent, the exception is swallowed
                        // and the tap has no effect.
                        try {
                            requireContext().startActivity(intent)
                        } catch (ignored: ActivityNotFoundException) {
                            // Do nothing...
                        }
                    }
                }

                val listEntry = filmContext as? FilmContext.ListEntry
                // Removal is offered only for a list entry whose list is owned by the current
                // member. In every other case the button is hidden.
                if (listEntry != null && listEntry.ownerId == CurrentMemberManager.memberId) {
                    buttonRemoveFromList.setOnClickListener {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle("Are you sure?")
                            .setMessage("‘${filmSummary.name}’ will be removed from this list")
                            .setCancelable(true)
                            .setPositiveButton("Remove") { dialogInterface: DialogInterface, i: Int ->
                                dialogInterface.dismiss()
                                // Publishes the removed film's id under RESULT_KEY through the
                                // parent fragment manager. The list screen that listens for that
                                // key performs the removal; this sheet only reports it.
                                setFragmentResult(RESULT_KEY, bundleOf(RESULT_REMOVE_FROM_LIST_FILM_ID to filmSummary.id))
                                dismiss()
                            }
                            .setNegativeButton("Cancel") { dialogInterface: DialogInterface, i: Int ->
                                dialogInterface.cancel()
                            }
                            .show()
                    }
                }
                else {
                    buttonRemoveFromList.isVisible = false
                }
            }
        }
        else {
            // Logged-out members get neither the activity area nor the member buttons, so none of
            // the listeners above are attached.
            binding.userActivityView.isVisible = false
            binding.userButtonsView.isVisible = false
        }

        binding.buttonShare.setOnClickListener {
            // Available whether or not a member is logged in.
            startActivity(SharingHelper.shareIntentForFilmSummary(filmSummary))
            dismiss()
        }

        // On this first pass the relationship may still be null, so the buttons draw their
        // unwatched, unliked and off-watchlist states with the current rating.
        refreshUI()
        calculateBottomSheetHeight(binding)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    /**
     * The choice sheet is shown on parentFragmentManager, not on this sheet's own child manager,
     * so it survives the dismiss call that follows.
     */
    private fun openChangePosterBackdropActions() {
        val fragment = ChangePosterBackdropActionsFragment.newInstance(filmContext)
        fragment.show(
            parentFragmentManager,
            "change-poster-backdrop-actions"
        )
        dismiss()
    }

    /**
     * Offers a jump to the list owner's activity for this film. The button is shown only when the
     * owner has non-draft log entries and is not the current member. The listener is attached even
     * when the button stays hidden.
     */
    private fun configureShowMemberActivityButton(
        listOwnerRelationship: FilmRelationship?,
        listOwner: MemberSummary?
    ) {
        val binding = binding ?: return
        if (listOwnerRelationship == null || listOwner == null) {
            return
        }
        if (listOwnerRelationship.nonDraftLogEntries.isNotEmpty() && listOwner.id != CurrentMemberManager.memberId) {
            binding.buttonShowMemberActivity.isVisible = true
            binding.buttonShowMemberActivity.text = getString(R.string.film_show_member_activity, listOwner.shortName)
        }

        binding.buttonShowMemberActivity.setOnClickListener {
            // An owner who has not watched the film, or has no non-draft entries, gives a tap that
            // only dismisses the sheet.
            if (!listOwnerRelationship.watched) {
                dismiss()
                return@setOnClickListener
            }
            val logEntries = listOwnerRelationship.nonDraftLogEntries
            if (logEntries.isEmpty()) {
                dismiss()
                return@setOnClickListener
            }
            // With a non-empty list, firstOrNull returns the first entry, so the route is that
            // single log entry. MemberLogEntries is only the fallback when it is null.
            val route =
                logEntries.firstOrNull()?.let {
                    Route.LogEntry(it)
                } ?: Route.MemberLogEntries(
                    listOwner.id,
                    listOwner.shortName,
                    filmSummary.id,
                    filmSummary.name
                )
            (activity as? MainActivity)?.navController?.navigate(route) {
                slideAnimations()
            }
            dismiss()
        }
    }

    /**
     * Opens the current member's activity for the film. It does nothing unless the film is marked
     * watched, a member id exists and the relationship lists log entries. Exactly one entry opens
     * it directly; more open the list route, passing memberName, which defaults to null. The
     * caller dismisses the sheet.
     */
    private fun openMemberFilmActivity(filmRelationship: FilmRelationship, memberName : String? = null) {
        if (!filmRelationship.watched) {
            return
        }
        val logEntryIds = filmRelationship.logEntries
        val memberId = CurrentMemberManager.memberId ?: return
        if (logEntryIds.isEmpty()) {
            return
        }

        val route =
            if (logEntryIds.size == 1) {
                Route.LogEntry(logEntryIds.first())
            } else {
                 Route.MemberLogEntries(memberId, memberName, filmSummary.id, filmSummary.name)
            }

        (activity as? MainActivity)?.navController?.navigate(route) {
            slideAnimations()
        }
    }

    /**
     * With a single draft, AddLogEntryActivity opens with the draft's id in the "logEntryId"
     * extra. With several, the member's log list for the film opens. It also needs a member id and
     * a non-empty drafts list.
     */
    private fun openMemberDraftActivity(filmRelationship: FilmRelationship, memberName : String? = null) {
        val drafts = filmRelationship.drafts
        val memberId = CurrentMemberManager.memberId ?: return
        if (drafts.isNullOrEmpty()) {
            return
        }

        if (drafts.size == 1) {
            val intent = Intent(context, AddLogEntryActivity::class.java)
            intent.putExtra("logEntryId", drafts.first())
            activity?.startActivity(intent)
        } else {
            val route = Route.MemberLogEntries(memberId, memberName, filmSummary.id, filmSummary.name)

            (activity as? MainActivity)?.navController?.navigate(route) {
                slideAnimations()
            }
        }
    }

    /**
     * Makes the sheet's peek height equal to its full content height, so the sheet opens fully
     * expanded.
     */
    @Suppress("DEPRECATION")
    private fun calculateBottomSheetHeight(binding: FragmentFilmActionsBinding) {
        ((binding.root.parent as View).layoutParams as CoordinatorLayout.LayoutParams)
            .behavior
            ?.let { behaviour ->
                (behaviour as? BottomSheetBehavior<*>)?.let { sheetBehavior ->
                    // measure to get views rendered before taking their height
                    binding.root.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            requireActivity().window.decorView.width,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    // Stored in the inherited bottomSheetBehavior so ratingDragBegan and
                    // ratingDragEnded can toggle hideability. The callback is added on every call,
                    // including the second call made when activity appears.
                    bottomSheetBehavior = sheetBehavior.apply {
                        peekHeight = binding.root.measuredHeight
                    }
                    bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
                }
            }
    }

    /**
     * Redraws the three toggles and the star row from the current relationship data.
     */
    private fun refreshUI() {
        updateWatchButton()
        updateLikeButton()
        updateWatchlistButton()
        // currentRating changes only when the relationship has a rating; a null rating leaves the
        // previous value in place.
        viewModel.filmRelationshipData.value?.rating?.let {
            currentRating = it
        }

        updateDisplayedStarRating(currentRating, null)
        updateStarRatingLabel()
    }

    /**
     * Broadcasts the fetched relationship through the application in the view's lifecycle scope.
     * It does nothing if there is no data or the application is not a ZalsanexApplication.
     */
    private fun updateItemForRelationship() {
        val filmRelationship =
            viewModel.filmRelationshipData.value ?: return
        val application =
            (activity?.application as? ZalsanexApplication) ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            broadcastRelationshipUpdate(
                application = application,
                relationship = filmRelationship
            )
        }
    }

    /**
     * Picks the watch button's text, content description, icon and log count from three states:
     * watched with non-draft log entries, watched without them, and not watched.
     */
    private fun updateWatchButton() {
        val filmRelationship = viewModel.filmRelationshipData.value
        val binding = binding ?: return

        // The animated view is hidden first. Only the isGooglyId branches below make it visible
        // again.
        binding.apngView.apply {
            isVisible = false
        }
        if (filmRelationship?.watched == true) {
            val reviews = filmRelationship.nonDraftReviews
            val logEntries = filmRelationship.nonDraftLogEntries

            if (logEntries.isNotEmpty()) {
                // The button reads "reviewed" only for exactly one review and exactly one log
                // entry. For example, two log entries with one review read "logged" and show a
                // count of 2.
                if (reviews.size == 1 && logEntries.size == 1) {
                    binding.buttonWatch.text = resources.getString(R.string.film_reviewed)
                    binding.buttonWatch.contentDescription = resources.getString(R.string.film_reviewed_description)
                } else {
                    binding.buttonWatch.text = resources.getString(R.string.film_logged)
                    binding.buttonWatch.contentDescription = resources.getString(R.string.film_logged_description)
                }
                if (filmSummary.id.isDuneId()) {
                    binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.film_watched_blue),
                        null,
                        null
                    )
                } else if (filmSummary.id.isGooglyId()){
                    // The static icon keeps its bounds for layout but gets alpha 0, so it is
                    // invisible. The googly APNG plays in apngView instead. If getDrawable returns
                    // null, let passes null and the top drawable is cleared.
                    ContextCompat.getDrawable(requireContext(), R.drawable.film_watch_eeaao)?.apply {
                        setTint(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        alpha = 0
                    }.let {
                        val drawable = APNGDrawable(ResourceStreamLoader(requireContext(), R.raw.googly_eyes_80))
                        binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            it,
                            null,
                            null
                        )
                        binding.apngView.apply {
                            isVisible = true
                        }.setImageDrawable(drawable)
                    }
                } else {
                    binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.film_watched),
                        null,
                        null
                    )
                }
                // The count badge appears only when hasMultipleItems holds for the non-draft
                // entries and then shows their number.
                if (logEntries.hasMultipleItems) {
                    binding.numberOfLogs.isVisible = true
                    binding.numberOfLogs.text = logEntries.size.toString()
                } else {
                    binding.numberOfLogs.isVisible = false
                }
                // Once logged, the review button offers to review or log again.
                binding.buttonReview.text =
                    resources.getString(R.string.film_review_log_again)
            } else {
                binding.buttonWatch.text = resources.getString(R.string.film_watched)
                binding.buttonWatch.contentDescription = resources.getString(R.string.film_watched_description)
                if (filmSummary.id.isDuneId()) {
                    binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.film_watched_blue),
                        null,
                        null
                    )
                } else if (filmSummary.id.isGooglyId()){
                    ContextCompat.getDrawable(requireContext(), R.drawable.film_watch_eeaao)?.apply {
                        setTint(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        alpha = 0
                    }.let {
                        val drawable = APNGDrawable(ResourceStreamLoader(requireContext(), R.raw.googly_eyes_80))
                        binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            it,
                            null,
                            null
                        )
                        binding.apngView.apply {
                            isVisible = true
                        }.setImageDrawable(drawable)
                    }
                }
                else {
                    binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.film_watched),
                        null,
                        null
                    )
                }
                binding.numberOfLogs.isVisible = false
            }
        } else {
            // The animation is cleared as well as hidden, so an APNG from an earlier watched state
            // stops showing.
            binding.apngView.apply {
                isVisible = false
            }.setImageDrawable(null)
            // For unwatched isGooglyId films, the same drawable is drawn fully opaque with a gray
            // tint instead of the animation.
            if (filmSummary.id.isGooglyId()) {
                ContextCompat.getDrawable(requireContext(), R.drawable.film_watch_eeaao)?.apply {
                    setTint(ContextCompat.getColor(requireContext(), R.color.gray91A3AC))
                    alpha = 0xFF
                }.let {
                    binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        it,
                        null,
                        null
                    )
                }
            } else {
                binding.buttonWatch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.film_watch),
                    null,
                    null
                )
            }

            binding.numberOfLogs.isVisible = false
            binding.buttonWatch.text = resources.getString(R.string.film_watch)
            binding.buttonWatch.contentDescription = resources.getString(R.string.film_watch_description)
        }

        // Invalidated after the text and drawable changes so the button is redrawn.
        binding.buttonWatch.invalidate()
    }

    /**
     * Chooses the like button's image set by film id and feature flag, then applies the liked
     * text, description and selection state.
     */
    private fun updateLikeButton() {
        val binding = binding ?: return
        val filmRelationship = viewModel.filmRelationshipData.value
        val buttonLike = binding.buttonLike
        val liked = filmRelationship?.liked == true

        // Each branch passes the liked resource first and the unliked one second. The APNG
        // branches also pass start and end animations.
        if (filmSummary.id.isBarbie()) {
            buttonLike.setResources(
                LargeActionButtonView.ButtonResource.Image(
                    R.drawable.film_liked_pink,
                    54f,
                    40f
                ),
                LargeActionButtonView.ButtonResource.Image(
                    R.drawable.film_like,
                    54f,
                    40f
                )
            )
        }
        else if (filmSummary.id.isHeartEyesId() && Features.isHeartEyesEnabled) {
            buttonLike.setResources(
                LargeActionButtonView.ButtonResource.APNG(R.raw.heart_eyes_loop),
                LargeActionButtonView.ButtonResource.APNG(R.raw.easter_egg_like_unselected),
                LargeActionButtonView.ButtonResource.APNG(R.raw.heart_eyes_start),
                LargeActionButtonView.ButtonResource.APNG(R.raw.heart_eyes_end)
            )
        }
        else if (filmSummary.id.isClayFace() && Features.isClayFaceEnabled) {
            buttonLike.setResources(
                LargeActionButtonView.ButtonResource.APNG(R.raw.clayface_loop),
                LargeActionButtonView.ButtonResource.APNG(R.raw.easter_egg_like_unselected),
                LargeActionButtonView.ButtonResource.APNG(R.raw.clayface_start),
                LargeActionButtonView.ButtonResource.APNG(R.raw.clayface_end)
            )
        }
        else {
            buttonLike.setResources(
                LargeActionButtonView.ButtonResource.Image(
                    R.drawable.film_liked,
                    54f,
                    40f
                ),
                LargeActionButtonView.ButtonResource.Image(
                    R.drawable.film_like,
                    54f,
                    40f
                )
            )
        }

        // liked is false whenever the relationship is null, so an unloaded film shows as not
        // liked.
        if (liked) {
            buttonLike.setButtonText(R.string.film_liked)
            buttonLike.contentDescription = buttonLike.resources.getString(R.string.film_liked_description)
        } else {
            buttonLike.setButtonText(R.string.film_like)
            buttonLike.contentDescription = buttonLike.resources.getString(R.string.film_like_description)
        }
        buttonLike.setSelectedState(liked)
        binding.buttonLike.invalidate()
    }

    /**
     * Shows the watchlisted icon and text only when relationship data exists and inWatchlist is
     * true. isMidnight films get their own watchlisted icon.
     */
    private fun updateWatchlistButton() {
        val binding = binding ?: return
        val filmRelationship = viewModel.filmRelationshipData.value
        if (filmRelationship != null && filmRelationship.inWatchlist) {
            if (filmSummary.id.isMidnight()) {
                binding.buttonWatchlist.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.film_watchlisted_midnight),
                    null,
                    null
                )
            } else {
                binding.buttonWatchlist.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.film_watchlisted),
                    null,
                    null
                )
            }
            binding.buttonWatchlist.text = resources.getString(R.string.film_inwatchlist)
            binding.buttonWatchlist.contentDescription = resources.getString(R.string.film_inwatchlist_description)
        } else {
            binding.buttonWatchlist.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.film_watchlist),
                null,
                null
            )
            binding.buttonWatchlist.text = resources.getString(R.string.film_watchlist)
            binding.buttonWatchlist.contentDescription = resources.getString(R.string.film_watchlist_description)
        }
        binding.buttonWatchlist.invalidate()
    }

    /**
     * The delegate is set before the binding check, so rating callbacks reach this fragment even
     * when the view is already gone.
     */
    private fun setupRatingView() {
        touchListener.delegate = this
        val binding = binding ?: return
        binding.ratingView.rateWrapper.setOnTouchListener(touchListener)
    }

    /**
     * A rating of exactly 0.0 shows the "rate" prompt; any other value shows "rated".
     */
    private fun updateStarRatingLabel() {
        val binding = binding ?: return
        if (currentRating == 0.0) {
            binding.rateView.setText(R.string.film_rate)
        } else {
            binding.rateView.setText(R.string.film_rated)
        }
    }

    /**
     * Shows a short full-width snackbar over the sheet, with an error or accent background,
     * centred text of up to three lines, and a haptic confirmation.
     */
    internal fun showSnackbar(message: CharSequence, isError: Boolean) {
        val binding = binding ?: return
        val root = binding.root
        val snackbar = Snackbar.make(root, message, Snackbar.LENGTH_SHORT)
        val snackbarLayout = snackbar.view as ViewGroup
        // Forces the snackbar to match the sheet's width.
        snackbarLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The background tint is set only while the fragment has a context; otherwise the default
        // background is kept.
        if (context != null) {
            val backgroundColor =
                if (isError) {
                    ContextCompat.getColor(
                        requireContext().applicationContext,
                        R.color.snackBarErrorBackground
                    )
                } else {
                    ContextCompat.getColor(requireContext().applicationContext, R.color.colorAccent)
                }
            snackbar.setBackgroundTint(backgroundColor)
        }
        // Looked up by Material's snackbar text id. If it is not found, the text styling is
        // skipped.
        val textView =
            snackbarLayout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView?.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        textView?.setMaxLines(3)
        textView?.setLineSpacing(0f, 1.2f)

        // HapticFeedbackConstants.CONFIRM exists only from API 30 (R), so older devices get
        // LONG_PRESS.
        val feedbackConstant = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HapticFeedbackConstants.CONFIRM
        } else {
            HapticFeedbackConstants.LONG_PRESS
        }
        binding.root.performHapticFeedback(feedbackConstant)
        snackbar.show()
    }

    /**
     * Draws the ten half-star images from a rating in stars.
     */
    override fun updateDisplayedStarRating(ratingValue: Double, payload: Any?) {
        val binding = binding ?: return
        // Half-stars are counted by doubling and truncating the rating. For example, 3.5 stars
        // gives 7, so steps 1 to 7 are filled and 8 to 10 are empty. 3.7 also gives 7.
        val starRating = (ratingValue * 2).toLong()
        val isRtlMode = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (ratingStarStep in 1..10) {
            // Every first star is always "left", but it depends on the RTL/LTR mode as well.
            // isLeft in RTL will be true for even numbers
            val isLeft: Boolean =
                if (isRtlMode) {
                    ratingStarStep % 2 == 0
                } else {
                    ratingStarStep % 2 != 0
                }

            // Check if current star should be filled
            val isSelected = starRating >= ratingStarStep

            // find the ImageView of current rating star
            val ratingStar =
                binding.ratingView.rateWrapper.findViewWithTag<ImageView>("rateStar$ratingStarStep")

            // isLadyOnFire and isWildwood films use their own coloured and uncoloured half-image
            // sets. Any earlier colour filter is cleared so it does not tint them.
            if (filmSummary.id.isLadyOnFire()) {
                ratingStar.setImageResource(
                    if (isLeft && isSelected) R.drawable.rating_fire_large_left_color
                    else if (isLeft && !isSelected) R.drawable.rating_fire_large_left
                    else if (!isLeft && isSelected) R.drawable.rating_fire_large_right_color
                    else R.drawable.rating_fire_large_right
                )
                ratingStar.clearColorFilter()
            } else if (filmSummary.id.isWildwood()) {
                ratingStar.setImageResource(
                    if (isLeft && isSelected) R.drawable.rating_leaf_large_left_color
                    else if (isLeft && !isSelected) R.drawable.rating_leaf_large_left
                    else if (!isLeft && isSelected) R.drawable.rating_leaf_large_right_color
                    else R.drawable.rating_leaf_large_right
                )
                ratingStar.clearColorFilter()
            } else {
                // The default stars use one left and one right shape, with selection shown by an
                // SRC_IN tint.
                if (isLeft) {
                    ratingStar.setImageResource(R.drawable.rating_star_large_left)
                } else {
                    ratingStar.setImageResource(R.drawable.rating_star_large_right)
                }

                // colorAccent is used for filled halves and colorPrimaryDark for empty ones.
                val ratingColor = if (isSelected) R.color.colorAccent else R.color.colorPrimaryDark
                ratingStar.setColorFilter(
                    this.getColor(ratingColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }

        binding.ratingView.rateWrapper.invalidate()
    }

    /**
     * Called when a rating touch finishes. It always updates the label. A missing previous rating
     * counts as 0.0, so the view model is told only when the value changes. For example, setting
     * 0.0 on an unrated film sends nothing.
     */
    override fun ratingDone(starRating: Double, payload: Any?) {
        currentRating = starRating
        updateStarRatingLabel()

        val filmRelationship =
            viewModel.filmRelationshipData.value
        val previousRating = filmRelationship?.rating ?: 0.0
        if (starRating != previousRating) {
            viewModel.updateRating(starRating.toNullableRating())
        }
    }

    /**
     * Turns off hiding while the finger drags across the stars, so the drag cannot hide the sheet.
     */
    override fun ratingDragBegan(payload: Any?) {
        bottomSheetBehavior?.setHideable(false)
    }

    /**
     * Restores hiding once the rating drag ends.
     */
    override fun ratingDragEnded(payload: Any?) {
        bottomSheetBehavior?.setHideable(true)
    }

    /**
     * Adds the sheet with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw. The cost is that the transaction can be lost if the state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * The sheet is dismissed first. Sharing then runs in the activity's lifecycleScope through the
     * two-argument shareToInstagram, so the work is not cancelled along with this fragment.
     */
    private fun shareToInstagram(filmSummary: FilmSummary) {
        dismiss()
        this@FilmActionsFragment.activity?.let { activity ->
            activity.lifecycleScope.launch {
                shareToInstagram(activity, filmSummary)
            }
        }
    }

    companion object {
        private const val TAG = "FilmActions"
        private const val ADD_FILMS_TO_LISTS = 1442
        private const val ARG_POSTER_TYPE = "ARG_POSTER_TYPE"
        private const val ARG_LIST_OWNER = "ARG_LIST_OWNER"
        private const val ARG_LIST_OWNER_RELATIONSHIP = "ARG_LIST_OWNER_RELATIONSHIP"
        private const val ARG_LIST_ID = "ARG_LIST_ID"
        private const val ARG_LIST_ENTRY_ID = "ARG_LIST_ENTRY_ID"
        private const val ARG_FILM_SUMMARY = "ARG_FILM_SUMMARY"
        private const val ARG_POSTER_PICKER_URL = "ARG_POSTER_PICKER_URL"

        const val ARG_FILM_ID = "ARG_FILM_ID"

        /**
         * Fragment result key that hosts listen on for removal requests.
         */
        const val RESULT_KEY = "FilmActionsFragmentResult"

        // Result bundle key holding the ID of the film to remove from the list
        const val RESULT_REMOVE_FROM_LIST_FILM_ID = "FilmActionsFragmentResultRemoveFromListFilmId"

        /**
         * Builds the fragment's arguments. posterType is non-null, so ARG_POSTER_TYPE is always
         * present for filmContext. The other values may be null and are stored as they are.
         */
        fun newInstance(
            posterType: FilmContext,
            owner: MemberSummary? = null,
            ownerRelationship: FilmRelationship? = null,
            listId: String? = null,
            listEntryId: String? = null,
            posterPickerUrl: String? = null
        ): FilmActionsFragment {
            val fragment = FilmActionsFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_POSTER_TYPE, posterType)
            bundle.putSerializable(ARG_LIST_OWNER, owner)
            bundle.putSerializable(ARG_LIST_OWNER_RELATIONSHIP, ownerRelationship)
            bundle.putString(ARG_LIST_ID, listId)
            bundle.putString(ARG_LIST_ENTRY_ID, listEntryId)
            bundle.putString(ARG_POSTER_PICKER_URL, posterPickerUrl)
            fragment.arguments = bundle

            return fragment
        }

        const val ACTION_FILM_RELATIONSHIP_UPDATED: String = "ACTION_FILM_RELATIONSHIP_UPDATED"
    }

    /**
     * Releases the easter egg when the sheet is dismissed. onDestroy calls the same release.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releaseEasterEggs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding here as well as in onDestroyView before releasing the easter egg.
        binding = null
        releaseEasterEggs()
    }

    private fun releaseEasterEggs() {
        // If rotated, we don't want to release the easter egg
        if (activity?.isChangingConfigurations == true) return
        // Passes whether the film is on the watchlist, treating missing relationship data as
        // false.
        FilmEasterEggs.release(
            filmSummary.id,
            viewModel.filmRelationshipData.value?.inWatchlist == true
        )
    }
}
