/*
 * Displays one film's page for the film ID passed in the "id" argument, unless the first creation
 * first redirects to a new film route for the same ID. onViewCreated gives the ID to FilmViewModel
 * and feeds each non-null filmResults emission into updateData. It also watches viewEvents for
 * load failures and combines member, film, ad and privacy flows to show or hide the banner ad.
 * Scroll callbacks go to onScroll, which turns the header image and toolbar heights into a 0–1
 * ratio. updateActionBarTransparency applies that ratio to the app bar, the titles and, when the
 * hasBackdrop flag set by updateData is true, the icon circles. While resumed, the film ID is
 * published to an activity-scoped CurrentFilmViewModel.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.AppBarLayout
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.CtaAction
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.VideoStoreProductSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.openInWebView
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.ActivityFilmBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.modals.CallToActionFragment
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener
import com.zalsanex.zalsanex.ui.interaction.FilmStatisticsListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.interaction.toPlaywireClientTags
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.util.showAds
import com.manuelpeinado.fadingactionbar.view.OnScrollChangedCallback
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Implements the selection and scroll listener interfaces so child views can report taps and
 * scrolls here; member and contributor taps go on to the activity.
 */
class FilmFragment :
    androidx.fragment.app.Fragment(),
    FilmStatisticsListener,
    LogEntrySelectionListener,
    MemberSelectionListener,
    OnScrollChangedCallback,
    ContributorSelectionListener {

    /**
     * Looked up again on each access; it is null if the header child is missing or has another
     * type, and onScroll then keeps the bar transparent.
     */
    private val headerFragment: FilmHeaderFragment?
        get() = childFragmentManager.findFragmentById(R.id.film_header) as? FilmHeaderFragment
    val toolbar: Toolbar?
        get() = binding?.toolbar
    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks registered in onViewCreated use a
     * non-null local copy instead of reading this field.
     */
    private var binding: ActivityFilmBinding? = null
    /**
     * Written by updateData and read by updateActionBarTransparency, so icon circles are only
     * faded after the circle-backed icons have been installed.
     */
    private var hasBackdrop = false
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the redirect in onViewCreated is
     * not repeated for this saved state.
     */
    private var haveDoneGroundhogDay = false

    private val model: FilmViewModel by viewModels()
    /**
     * Read from arguments on every access, including onResume; throws IllegalStateException if
     * "id" is absent.
     */
    private val filmId: String
        get() {
            val id = arguments?.getString("id")
            checkNotNull(id) { "Missing film ID" }
            return id
        }
    /**
     * False when there are no arguments or the key is missing.
     */
    private val shouldGroundhogDay: Boolean
        get() = arguments?.getBoolean(ARG_SHOULD_GROUNDHOG_DAY) == true

    // Scoped to the activity rather than to this fragment.
    private val currentFilmViewModel: CurrentFilmViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means first creation, so the flag keeps its default of false.
        savedInstanceState?.let {
            haveDoneGroundhogDay = it.getBoolean(
                KEY_HAVE_DONE_GROUNDHOG_DAY,
                false
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityFilmBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns if the view was already torn down; the lambdas below capture this local binding.
        val binding = binding ?: return

        // Only on a fresh creation with the argument set: for example, shouldGroundhogDay true and
        // no saved state set the flag and navigate to Route.Film(filmId, false). The early return
        // then skips every load and observer below for this instance.
        if (shouldGroundhogDay && !haveDoneGroundhogDay && savedInstanceState == null) {
            haveDoneGroundhogDay = true
            findNavController().navigate(Route.Film(filmId, false)) {
                anim { slide() }
            }
            return
        }

        model.setFilmId(filmId)
        // The page's sections (the inline item, cast, crew, details) show the film's first hunt item.
        model.loadFirstTreasureHuntItem(filmId)
        this.setTrackingScreen(TrackScreen.Film.Page(filmId))

        // flowWithLifecycle stops collecting below STARTED and restarts after that; filterNotNull
        // drops the empty value seen before results arrive.
        viewLifecycleOwner.lifecycleScope.launch {
            model.filmResults
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { updateData(binding, it) }
        }

        // Only FilmLoadFailed is handled; the spinner is hidden here because updateData never runs
        // without results. The subscription is disposed at the view's ON_DESTROY.
        model.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { event ->
                when (event) {
                    is FilmLoadFailed -> {
                        val message = "Error loading film".withError(event.error)
                        showErrorSnackBar(message, 0)
                        binding.activityIndicator.apply {
                            stop()
                            visibility = View.GONE
                        }
                    }
                    else -> Unit
                }
            }

        // Show ads reactively when currentMember, film, ad consent, or adsLoadedAndEnabled change
        viewLifecycleOwner.lifecycleScope.launch {
            // combine waits until all four flows have emitted, then re-runs on any change. The
            // privacy value is ignored in the lambda but still triggers a re-evaluation when
            // consent changes. A null film maps to null, which filterNotNull drops, so no ad
            // decision is made before the film loads.
            combine(
                CurrentMemberManager.state,
                model.film,
                AdsManager.adsLoadedAndEnabled,
                appContainer.privacyChoicesManager.state
                    .map { it.advertisingAllowed }.distinctUntilChanged()
            ) { currentMemberState, film, adsAllowed, _ -> // ads consent
                film?.let { Triple(currentMemberState, it.targeting, adsAllowed) }
            }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { (currentMemberState, tags, adsAllowed) ->
                    when (currentMemberState) {
                        // Member state not yet known: the ad container is left as it is.
                        CurrentMemberManager.State.Initial -> Unit
                        is CurrentMemberManager.State.SignedIn -> {
                            // A member without ads gets the ad view destroyed; with ads but
                            // adsLoadedAndEnabled false, only the container is hidden and the ad
                            // view is kept.
                            if (!currentMemberState.member.showAds()) {
                                binding.hideAds()
                            } else if (adsAllowed) {
                                binding.showAds(tags)
                            } else {
                                binding.adContainer.visibility = View.GONE
                            }
                        }
                        CurrentMemberManager.State.SignedOut -> binding.hideAds()
                    }
                }
        }

        // Scroll changes arrive in onScroll.
        binding.scrollView.setOnScrollChangedCallback(this)

        // Once laid out, reset the action bar transparency if we're at (or near) the top.
        binding.scrollView.post {
            // Runs after layout, when scrollY is known; within 10 px of the top counts as the top.
            if (binding.scrollView.scrollY <= 10) {
                updateActionBarTransparency(binding, 0f)
            }
        }

        binding.toolbar.setNavigationOnClickListener {
            // Routes through the dispatcher so any registered back callbacks run first.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // The menu must be inflated before updateData, because the icon helpers look up
        // action_more in this menu and return if it is absent.
        binding.toolbar.inflateMenu(R.menu.more)
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_more -> {
                    // Returns false, leaving the tap unconsumed, when the film has not loaded yet.
                    model.film.value?.let { film ->
                        showFilmActionSheet(film)
                        return@setOnMenuItemClickListener true
                    }
                    return@setOnMenuItemClickListener false
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "[ADS4LIFE] destroying adviewFilm ${binding?.adviewFilm}")
        // The ad view is destroyed while the binding still refers to it.
        binding?.adviewFilm?.destroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The activity-scoped model holds this ID only between onResume and onPause.
        currentFilmViewModel.setCurrentFilmId(filmId)
    }

    override fun onPause() {
        super.onPause()
        currentFilmViewModel.clearCurrentFilmId()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_HAVE_DONE_GROUNDHOG_DAY, haveDoneGroundhogDay)
    }

    override fun filmStatisticTapped(filmStatistic: FilmStatisticsListener.FilmStatistic) {
        // Taps are ignored until the film has loaded. People uses the argument ID, while Reviews
        // and Lists use film.id.
        val film = model.film.value ?: return

        when (filmStatistic) {
            FilmStatisticsListener.FilmStatistic.People -> {
                findNavController().navigate(
                    Route.FilmMembers(filmId, film.name, film.reviewsHiddenReason, null)
                ) { slideAnimations() }
            }
            FilmStatisticsListener.FilmStatistic.Reviews -> {
                findNavController().navigate(
                    Route.FilmReviews(film.id, film.name, film.reviewsHiddenReason, null)
                ) { slideAnimations() }
            }
            FilmStatisticsListener.FilmStatistic.Lists -> {
                findNavController().navigate(
                    Route.FilmLists(film.id, film.name, film.top250Position, null)
                ) { slideAnimations() }
            }
        }
    }

    /**
     * Runs for every non-null results emission, so the icons and CTA content are reapplied each
     * time.
     */
    private fun updateData(
        binding: ActivityFilmBinding,
        filmResults: FilmViewModel.FilmResults
    ) {
        binding.activityIndicator.apply {
            stop()
            visibility = View.GONE
        }
        binding.toolbar.title = filmResults.film.name
        binding.filmContent.visibility = View.VISIBLE
        updateVideoStoreBanner(binding, filmResults.videoStoreProduct)

        // Set before the icons are chosen and before later scrolls fade their layer 0.
        hasBackdrop = filmResults.film.backdrop != null
        if (hasBackdrop) {
            applyCircleBackedIcons(binding)
        } else {
            // No backdrop: use the plain back arrow without the circle
            binding.toolbar.navigationIcon = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.ic_arrow_back
            )
            applyWhiteMenuIcon(binding)
        }

        binding.filmCallToActionsCompose.apply {
            // Each call replaces the composition with the latest callToActions list.
            setContent {
                ZalsanexTheme {
                    CallToActionsView(filmResults.callToActions, {
                        handleCtaAction(it)
                    })
                }
            }
        }
    }

    private fun handleCtaAction(action: CtaAction) {
        when (action) {
            is CtaAction.OpenLinkAction -> openInWebView(action.value.url.toString())
            is CtaAction.OpenWebModalAction -> {
                val modalUrl = action.value.modalContentUrl.toString()
                // The tag check stops repeated taps from stacking modals; showNow commits at once,
                // so a second quick tap finds the first.
                if (childFragmentManager.findFragmentByTag(CTA_MODAL_FRAGMENT_TAG) == null) {
                    CallToActionFragment.newInstance(modalUrl)
                        .showNow(childFragmentManager, CTA_MODAL_FRAGMENT_TAG)
                }
            }
            is CtaAction.Unknown -> {
                // Nothing to do for unknown actions
            }
        }
    }

    private fun applyCircleBackedIcons(binding: ActivityFilmBinding) {
        // mutate() lets updateActionBarTransparency change layer alpha without affecting other
        // drawables sharing the same constant state.
        binding.toolbar.navigationIcon = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_arrow_back_with_circle
        )?.mutate()

        val item = binding.toolbar.menu.findItem(R.id.action_more) ?: return
        // Clearing the tint keeps the drawable's own colours.
        item.iconTintList = null
        item.icon = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_more_vert_with_circle
        )?.mutate() ?: return
    }

    /**
     * Used only without a backdrop, so this icon is never layer-faded and is not mutated.
     */
    private fun applyWhiteMenuIcon(binding: ActivityFilmBinding) {
        val item = binding.toolbar.menu.findItem(R.id.action_more) ?: return
        item.iconTintList = null
        item.icon = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_more_vert_white_fill
        )
    }

    private fun updateVideoStoreBanner(binding: ActivityFilmBinding, product: VideoStoreProductSummary?) {
        // The container follows whether a product exists; the click listener is set only when one
        // does.
        binding.videoStoreBannerContainer.isVisible = product != null
        product ?: return

        binding.videoStoreBanner.setOnClickListener {
            findNavController().navigate(Route.VideoStoreDetails(product.id)) {
                anim { slide() }
            }
        }
    }

    /**
     * Client tags are set only when targeting tags are present; with null tags the ad loads
     * without them.
     */
    private fun ActivityFilmBinding.showAds(tags: List<String>? = null) {
        adContainer.visibility = View.VISIBLE
        adviewFilm.run {
            adUnitName = root.context.getString(R.string.ad_size_small)
            val clientTags = tags?.toPlaywireClientTags()
            Log.d(TAG, "[ADS4LIFE] adviewFilm targeting tags: ${clientTags?.joinToString(prefix = "[", postfix = "]")}")
            clientTags?.let { targeting.setClientTags(it) }
            Log.d(TAG, "[ADS4LIFE] loading adviewFilm")
            load()
        }
    }

    /**
     * Unlike the consent-denied branch, this also destroys the ad view.
     */
    private fun ActivityFilmBinding.hideAds() {
        adContainer.visibility = View.GONE
        Log.d(TAG, "[ADS4LIFE] destroying adviewFilm in hideAds")
        adviewFilm.destroy()
    }

    override fun logEntrySelected(id: String) {
        findNavController().navigate(Route.LogEntry(id)) {
            slideAnimations()
        }
    }

    /**
     * Delegates to the ID overload so both paths navigate the same way.
     */
    override fun logEntrySelected(logEntry: FilmLogEntry) = logEntrySelected(id = logEntry.id)

    override fun logEntryLongClicked(logEntry: FilmLogEntry) {
    }

    /**
     * Worked example with toolbar 168 and header 600: at scroll 432, 432 − 600 + 168 = 0, giving
     * alpha 0. At 500 the position is 68, giving 68/168 ≈ 0.40. At 700 it is 268, capped at 168,
     * giving 1.0.
     */
    override fun onScroll(left: Int, scrollPosition: Int) {
        val binding = binding ?: return

        // Negative positions (overscroll) are clamped back to the top without updating the bar.
        if (scrollPosition < 0) {
            binding.scrollView.scrollY = 0
            return
        }

        // Without a header image the action bar stays fully transparent
        val toolbarHeight = binding.toolbar.height
        val headerHeight = headerFragment?.binding?.headerImageView?.height
        val headerRelativePosition = if (headerHeight != null) {
            scrollPosition - headerHeight + toolbarHeight
        } else {
            0
        }
        val alpha = if (headerRelativePosition <= 0) {
            // still behind toolbar, alpha = 0
            0f
        } else {
            headerRelativePosition
                .coerceAtMost(toolbarHeight)
                .toFloat() / toolbarHeight.toFloat()
        }

        // Scrolls reported while not resumed do not change the bar.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            updateActionBarTransparency(binding, alpha)
        }
    }

    private fun applyBackgroundAlpha(
        appBarLayout: AppBarLayout,
        alpha: Int
    ) {
        // Sets the alpha on the existing background drawable, then assigns that same drawable
        // back.
        appBarLayout.background.run {
            setAlpha(alpha)
            appBarLayout.background = this
        }
    }

    /**
     * Does nothing without a view or below STARTED. The ratio maps to alpha 0–255; for example,
     * 0.4 gives 102.
     */
    private fun updateActionBarTransparency(binding: ActivityFilmBinding, scrollRatio: Float) {
        if (view == null || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }

        val alpha = (255 * scrollRatio).toInt()
        applyBackgroundAlpha(binding.topAppBar, alpha)
        // The header's own title fades out as the toolbar title, white with the same alpha, fades
        // in.
        binding.filmHeader.getFragment<FilmHeaderFragment>().binding?.titleViewMain?.run {
            this.alpha = 1 - scrollRatio
        }
        binding.toolbar.setTitleTextColor(
            Color.argb(
                alpha,
                Color.red(Color.WHITE),
                Color.green(Color.WHITE),
                Color.blue(Color.WHITE)
            )
        )

        // Icon circles fade opposite to the bar; for example, bar alpha 102 leaves the circles at
        // 153. Icons that are not LayerDrawables are left alone.
        if (hasBackdrop) {
            val alpha255 = 255 - alpha
            binding.toolbar.navigationIcon?.let {
                (it as? LayerDrawable)?.getDrawable(0)?.alpha = alpha255
            }

            val item = binding.toolbar.menu.findItem(R.id.action_more) ?: return
            (item.icon as? LayerDrawable)?.getDrawable(0)?.alpha = alpha255
        }
    }

    /**
     * Dropped silently when the activity does not implement the listener.
     */
    override fun memberSelected(memberSummary: MemberSummary) {
        (activity as? MemberSelectionListener)?.memberSelected(memberSummary)
    }

    override fun memberLongClicked(memberSummary: MemberSummary) {
        (activity as? MemberSelectionListener)?.memberLongClicked(memberSummary)
    }

    override fun contributorSelected(contributorId: String, type: ContributionType) {
        (activity as? ContributorSelectionListener)?.contributorSelected(contributorId, type)
    }

    companion object {
        val FILM_RATINGS_MODE = "FILM_RATINGS_MODE"
        private var TAG = "FilmActivity"
        private const val CTA_MODAL_FRAGMENT_TAG = "cta-modal"

        private val numFilmReviewsRelocationBannerDismissedKey: Preferences.Key<Int> = intPreferencesKey(
            "numFilmReviewsRelocationBannerDismissed"
        )
        /**
         * Saved-state key for haveDoneGroundhogDay.
         */
        private const val KEY_HAVE_DONE_GROUNDHOG_DAY = "haveDoneGroundhogDay"
        /**
         * Argument key read by shouldGroundhogDay.
         */
        private const val ARG_SHOULD_GROUNDHOG_DAY = "shouldGroundhogDay"

        private const val MAX_NUM_BANNER_DISMISSALS = 3
    }
}
