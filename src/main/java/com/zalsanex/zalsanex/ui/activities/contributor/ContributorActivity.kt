/*
 * Shows one contributor as a tabbed screen: an optional bio tab and one tab per known contribution
 * type, each backed by a cached requester. Tabs are built only after both the id from
 * FetchLidViewModel and the contributor from ContributorViewModel are present, and they are
 * rebuilt once, on the first non-null contributor. Filter results from request code 80 rewrite
 * every requester's builder and reload the matching per-type paging view models. A carousel
 * overlay records the list position when it opens, and the back button restores that position. The
 * change-image action goes through a lifecycle observer whose result is published to a shared
 * state flow.
 */
package com.zalsanex.zalsanex.ui.activities.contributor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.zalsanex.util.FetchLidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.knownContributions
import com.zalsanex.zalsanex.api.extensions.singular
import com.zalsanex.zalsanex.api.requester.ContributionsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity.Section
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import com.zalsanex.zalsanex.ui.fragments.contributor.ContributionsFragment
import com.zalsanex.zalsanex.ui.fragments.contributor.ContributorBioFragment
import com.zalsanex.zalsanex.ui.fragments.contributor.FilmContributionsPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.films.ContributorCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * This class represents an activity which displays details about a single contributor. It shows a
 * bio tab when the contributor has a bio, followed by one tab per known contribution type.
 */
class ContributorActivity : BasicTabbedZalsanexActivity<ContributionType?>() {
    /**
     * imageChangeStateFlow lives in the companion, so every instance and any collector share it;
     * ActionsLifecycleObserver writes the contributor id here when the poster screen returns
     * RESULT_FIRST_USER.
     */
    companion object {
        const val ARG_CONTRIBUTOR_ID = "ARG_CONTRIBUTOR_ID"
        const val ARG_CONTRIBUTION_TYPE = "ARG_CONTRIBUTION_TYPE"
        val imageChangeStateFlow = MutableStateFlow("")
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }

    /**
     * Makes the contributor observer rebuild tabs and the menu only for the first non-null
     * contributor; later emissions leave the tabs as they are.
     */
    var isFirstLoad = true

    private lateinit var viewModel: ContributorViewModel
    /**
     * The first access creates the view model and hands it the "objectId" extra; sections returns
     * an empty list until its liveId holds a value.
     */
    private val lidViewModel: FetchLidViewModel by lazy { ViewModelProvider(this)[FetchLidViewModel::class.java].also { vm -> intent.getStringExtra("objectId")?.let(vm::setId) } }
    /**
     * Created and registered as a lifecycle observer in onCreate, so its launcher exists before
     * any menu action can use it.
     */
    private lateinit var observer: ActionsLifecycleObserver

    //region Film Carousel
    private var carouselMenuItem: MenuItem? = null
    /**
     * Shown only on the bio tab, for signed-in members who can have custom posters; see
     * configureContributionMenuItemsVisibility.
     */
    private var changeImageMenuItem: MenuItem? = null
    /**
     * Non-null exactly while a carousel has been opened and not yet dismissed; onBackPressed uses
     * this to decide whether back closes the overlay or the activity.
     */
    private var filmsCarousel: ContributorCarouselFragment? = null
    //endregion
    //region Tabs menu
    private var menu: Menu? = null
    private var filterMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    //endregion

    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

    /**
     * Requesters are cached by contribution type id so that rebuilding sections reuses the same
     * requester and its current filter builder. The key is nullable because a type's id may be
     * null.
     */
    private val requestersByContributionTypeId = hashMapOf<String?, ContributionsRequester>()
    /**
     * Filled when a section's fragment is read; the carousel and back handling use !! on this map,
     * so they expect the selected tab's fragment to have been created.
     */
    private var contributionsFragmentByContributionTypeId =
        hashMapOf<String?, ContributionsFragment>()
    private var viewModelsByContributionType = hashMapOf<String, FilmGridPaginatingViewModel>()
    /**
     * request is the builder handed to the filter screen; originalRequest is the builder of the
     * first requester ever created, restored when filtering is cancelled.
     */
    private var request: FilmContributionsRequestBuilder? = null
    private var originalRequest: FilmContributionsRequestBuilder? = null
    private var hasBio = false

    /**
     * Adds the "objectId" extra as the analytics item id when it is present; otherwise the bundle
     * keeps only the base parameters.
     */
    override fun addTrackingParamsToBundle(bundle: Bundle) {
        super.addTrackingParamsToBundle(bundle)
        intent.extras?.let { args ->
            (args.getString("objectId"))?.let { bundle.putString(FirebaseAnalytics.Param.ITEM_ID, it) }
        }
    }

    /**
     * A contribution tab shows filter and, for signed-in members, carousel; the bio tab instead
     * shows change-image when the member is signed in and may have custom posters. Share
     * visibility is not touched here.
     */
    private fun configureContributionMenuItemsVisibility(isContributionTypeTab: Boolean) {
        carouselMenuItem?.let {
            it.isVisible = isContributionTypeTab && CurrentMemberManager.memberId != null
        }
        filterMenuItem?.let { it.isVisible = isContributionTypeTab }
        changeImageMenuItem?.let {
            it.isVisible =
                !isContributionTypeTab && CurrentMemberManager.memberId != null && CurrentMemberManager.canHaveCustomPosters
        }
    }

    //region Film Carousel
    private fun showCarousel() {
        // This flag is cleared again in onBackPressed when the carousel closes.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Only a selected tab whose key is a contribution type with an id opens a carousel; the
        // bio tab has a null key, so nothing is added for it.
        val pagerAdapter = sectionsPagerAdapter ?: return
        tabLayout?.selectedTabPosition?.let { selectedPosition ->
            pagerAdapter.sectionAt(selectedPosition)?.key?.let { contributionType ->
                val knownContributions = viewModel.contributor.value?.statistics?.knownContributions
                contributionType.id?.let {
                    if (knownContributions != null) {
                        filmsCarousel = ContributorCarouselFragment.instance(
                            it
                        )
                        // The view model is keyed by the type id, so onBackPressed gets the same
                        // instance back and can read the position stored here.
                        val contributionsViewModel = ViewModelProvider(this)[it, FilmContributionsPaginatingViewModel::class.java]
                        // Saves the first fully visible row of the current tab's list so the list
                        // can be scrolled back to it when the carousel closes.
                        contributionsViewModel.currentVisibleItem = (contributionsFragmentByContributionTypeId[it]!!.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()


                        val fragmentManager = supportFragmentManager
                        val currentCarousel =
                            fragmentManager.findFragmentByTag(CAROUSEL_TAG)

                        val transaction = fragmentManager.beginTransaction()
                        // Removes any carousel already attached under CAROUSEL_TAG, so at most one
                        // sits in the overlay.
                        if (currentCarousel != null) {
                            transaction.remove(currentCarousel)
                        }

                        // The overlay becomes visible at once, but the tab bar is hidden only when
                        // the carousel reports that its animation has finished.
                        findViewById<View>(R.id.overlay_content).visibility = View.VISIBLE
                        transaction.add(R.id.overlay_content, filmsCarousel!!, CAROUSEL_TAG)
                        filmsCarousel!!.setOnAnimationComplete {
                            findViewById<View>(R.id.tab_layout_container)?.visibility = View.GONE
                        }
                        filmsCarousel!!.filmSelectionListener = this as FilmSelectionListener
                        // Committing while allowing state loss means this does not throw if the
                        // activity's state has already been saved.
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * While a carousel is open, back restores the tab bar and status bar, scrolls the list to the
     * saved position, and removes the carousel instead of leaving.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val pagerAdapter = sectionsPagerAdapter
        when {
            pagerAdapter == null -> super.onBackPressed()
            filmsCarousel != null -> {
                findViewById<View>(R.id.tab_layout_container)?.visibility = View.VISIBLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                tabLayout?.selectedTabPosition?.let { selectedPosition ->
                    val contributionType = pagerAdapter.sectionAt(selectedPosition)?.key
                    val knownContributions = viewModel.contributor.value?.statistics?.knownContributions
                    // These returns exit onBackPressed itself, not only the let block.
                    contributionType ?: return
                    val id = contributionType.id ?: return
                    if (knownContributions != null) {
                        // Looks up the view model under the same id key that showCarousel used,
                        // then scrolls back to its saved row with a 20 pixel offset.
                        val contributionsViewModel = ViewModelProvider(this)[id, FilmContributionsPaginatingViewModel::class.java]
                        (contributionsFragmentByContributionTypeId[id]!!.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(contributionsViewModel.currentVisibleItem, 20)
                    }
                }

                val fragmentManager = supportFragmentManager
                val currentCarousel =
                    fragmentManager.findFragmentByTag(CAROUSEL_TAG)

                val transaction = fragmentManager.beginTransaction()
                if (currentCarousel != null) {
                    transaction.remove(currentCarousel)
                }
                transaction.commitAllowingStateLoss()
                // Clearing the field makes the next back press fall through to the default
                // behaviour.
                filmsCarousel = null
            }
            else -> super.onBackPressed()
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // The opening tab comes from the extra, unless a deep link is present.
        val contributionType = intent.extras?.getSerializable(ARG_CONTRIBUTION_TYPE) as ContributionType?
        observer = ActionsLifecycleObserver(activityResultRegistry)
        lifecycle.addObserver(observer)

        var openingContributionType = contributionType
        // A deep link's first path segment names the opening type. An Unknown value becomes null,
        // and null matches the bio section's key in getOpeningTabIndex.
        if (intent.getStringExtra("deep_link_uri") != null) {
            Uri.parse(intent.getStringExtra("deep_link_uri")).pathSegments.first()?.let {
                openingContributionType = ContributionType.valueOf(it)
                if (openingContributionType is ContributionType.Unknown) {
                    openingContributionType = null
                }
            }
        }

        // The opening type and the id observer are set up before super.onCreate runs.
        viewModel = ViewModelProvider(this)[ContributorViewModel::class.java]
        viewModel.openingContributionType = openingContributionType
        // Each id emitted by the lid view model becomes the contributor id and the tracked screen.
        lidViewModel.liveId.observe(this) { contributorId ->
            viewModel.contributorId = contributorId
            trackingScreen = TrackScreen.Contributor(contributorId)
        }
        trackingScreenName = "Contributor"
        super.onCreate(savedInstanceState)
        // ContributorError events show a snackbar on the main thread; the subscription is disposed
        // on ON_DESTROY, and other events are ignored.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { viewEvent ->
                when (viewEvent) {
                    is ContributorError -> {
                        showErrorSnackBar("The server is currently unavailable.\nPlease try again later.")
                    }
                    else -> {}
                }
            }
        // Menu items and tabs depend on contributor data, so the first loaded contributor
        // invalidates the menu and rebuilds the tabs.
        viewModel.contributor.observe(this) { contributor ->
            if (contributor != null) {
                if (isFirstLoad) {
                    isFirstLoad = false
                    invalidateOptionsMenu()
                    reloadTabs()
                }
            }
        }
    }

    /**
     * Linear search for the first section whose key equals the opening type. A null opening type
     * selects the bio section when one exists, and -1 is returned when nothing matches.
     */
    override fun getOpeningTabIndex(tabs: List<Section<ContributionType?>>): Int {
        for (i in tabs.indices) {
            if (tabs[i].key == viewModel.openingContributionType) return i
        }
        return -1
    }

    /**
     * The title stays empty until the contributor has loaded.
     */
    override fun toolbarTitle(): String {
        return viewModel.contributor.value?.name ?: ""
    }

    /**
     * Yields no sections until both the id and the contributor exist. Otherwise it yields a bio
     * section for a non-blank bio, unless the opening type is Studio, followed by one section per
     * known contribution in the stats' order.
     */
    override val sections: List<Section<ContributionType?>> get() {
        val filmLid = lidViewModel.liveId.value
        val contributor = viewModel.contributor.value
        val sections = mutableListOf<Section<ContributionType?>>()

        filmLid ?: return emptyList()
        contributor ?: return emptyList()
        viewModel.contributor.value ?: return emptyList()

        sections.apply {
            if (viewModel.openingContributionType != ContributionType.Studio) {
                contributor.bio?.let {
                    if (it.isNotBlank()) {
                        add(ContributorBioSection())
                    }
                }
            }

            for (contribution in contributor.statistics.knownContributions) {
                val contributionType = contribution.type
                val typeId = contributionType.id
                // A requester is reused when one exists for this type id. The first one ever
                // created also sets originalRequest and request to its builder; later ones never
                // replace it.
                val contributionsRequester: ContributionsRequester =
                    requestersByContributionTypeId[typeId] ?: run {
                        val newRequester =
                            ContributionsRequester(filmLid, contributionType).apply {
                                requestersByContributionTypeId[typeId] = this
                            }
                        if (originalRequest == null) {
                            originalRequest = newRequester.builder
                            request = originalRequest
                        }

                        newRequester
                    }

                add(object : Section<ContributionType?> {
                    override val title: String get() {
                        return contributionType.singular
                    }

                    override val key: ContributionType get() {
                        return contributionType
                    }

                    // Every read builds a new fragment and replaces the map entry, so the map
                    // holds the fragment created most recently for each type.
                    override val fragment: Fragment get() {
                        contributionsFragmentByContributionTypeId[typeId] =
                            ContributionsFragment.newInstance(
                                contributionsRequester
                            )

                        return contributionsFragmentByContributionTypeId[typeId] as ContributionsFragment
                    }
                })
            }
        }

        return sections
    }

    /**
     * Only results for request code 80 that carry data are handled here; everything else goes only
     * to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && requestCode == 80) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    // A cancel resets each requester to originalRequest. The !! runs only inside
                    // the loop, and any cached requester's creation already set originalRequest,
                    // so it holds a value there.
                    request = originalRequest

                    requestersByContributionTypeId.values.forEach {
                        it.builder = originalRequest!!
                        it.contributionType.id?.let { id ->
                            val viewModel: FilmContributionsPaginatingViewModel =
                                ViewModelProvider(this)[id, FilmContributionsPaginatingViewModel::class.java]
                            viewModel.setRequester(it)
                            viewModel.reload()
                        }
                    }

                    reloadTabs()
                }
                // A requester is updated only when the returned builder differs from its own or
                // the global fade-watched flag changed since the last result. For example, with
                // two requesters already equal to the new builder and the flag unchanged, nothing
                // reloads, but request still becomes the new builder.
                RESULT_OK -> {
                    val newBuilder =
                        data.extras?.getSerializable("ARG_REQUEST_BUILDER") as? FilmContributionsRequestBuilder

                    newBuilder?.let {
                        var hasChanged = false
                        requestersByContributionTypeId.values.forEach { requester ->
                            requester.contributionType.id?.let { id ->
                                if (newBuilder != requester.builder || fadeWatched != Data.getBoolean(
                                        "GLOBAL_FADE_WATCHED"
                                    )
                                ) {
                                    requester.builder = newBuilder
                                    val viewModel: FilmContributionsPaginatingViewModel =
                                        ViewModelProvider(this)[id, FilmContributionsPaginatingViewModel::class.java]
                                    viewModel.setRequester(requester)
                                    viewModel.reload()
                                    hasChanged = true
                                }
                            }

                        }
                        request = newBuilder

                        if (hasChanged) {
                            reloadTabs()
                        }
                        // Refreshes the snapshot so the next result compares against the current
                        // fade-watched setting.
                        fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                    }
                }
            }
        }
    }

    /**
     * The first visibility pass assumes a contribution tab; onTabSelected corrects it when tabs
     * change, and share is always shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.default_menu, menu)
        carouselMenuItem = menu.findItem(R.id.action_carousel)
        filterMenuItem = menu.findItem(R.id.action_filter)
        shareMenuItem = menu.findItem(R.id.action_share)
        changeImageMenuItem = menu.findItem(R.id.action_custom_image)

        configureContributionMenuItemsVisibility(true)
        shareMenuItem?.isVisible = true

        this.menu = menu

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returns false for guests so the selection is not consumed.
            R.id.action_carousel -> {
                if (CurrentMemberManager.memberId != null) {
                    showCarousel()
                    return true
                }
                return false
            }
            R.id.action_custom_image -> {
                // Launches the poster picker only when both the id and the contributor's picker
                // URL are known, yet reports the item as handled either way.
                viewModel.contributorId?.let { contributorId ->
                    viewModel.contributor.value?.contributorPosterPickerUrl?.let {
                        observer.openContributorImage(
                            contributorId,
                            it,
                            this
                        )
                    }
                }
                return true
            }

            // With no request yet, the let yields null and execution falls through to
            // super.onOptionsItemSelected.
            R.id.action_filter -> {
                request?.let {
                    startFilterActivityForResult(it, null, true)
                    return true
                }
            }
            // Shares the loaded contributor; before it loads, the item goes to super.
            R.id.action_share -> {
                return viewModel.contributor.value?.let {
                    openActivity(SharingHelper.shareIntentForContributor(it), false)
                    true
                } ?: super.onOptionsItemSelected(item)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Its null key is how menu visibility and getOpeningTabIndex tell the bio tab apart from
     * contribution tabs. The !! relies on sections adding this section only once the contributor
     * is loaded.
     */
    private inner class ContributorBioSection : Section<ContributionType?> {
        override val fragment: Fragment get() {
            return ContributorBioFragment.newInstance(viewModel.contributor.value!!)
        }

        override val key: ContributionType? get() {
            return null
        }

        override val title: String get() {
            return "Bio"
        }
    }

    /**
     * Any tab with a non-null key counts as a contribution tab when menu items are shown or
     * hidden.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)

        val pagerAdapter = sectionsPagerAdapter ?: return

        if (tab != null) {
            configureContributionMenuItemsVisibility(pagerAdapter.sectionAt(tab.position)?.key != null)
        }
    }

    /**
     * Wraps a launcher for the poster screen. It registers the launcher in onCreate because the
     * registry only accepts registrations made before the owner reaches STARTED.
     */
    internal class ActionsLifecycleObserver(private val registry: ActivityResultRegistry) :
        DefaultLifecycleObserver {
        /**
         * Remembers which contributor was sent to the poster screen so the result callback can
         * publish it.
         */
        private var contributorId: String? = null
        lateinit var getContent: ActivityResultLauncher<Intent>

        override fun onCreate(owner: LifecycleOwner) {
            // Only Activity.RESULT_FIRST_USER counts as a changed image. Any other result code, or
            // a missing id, leaves imageChangeStateFlow unchanged.
            getContent =
                registry.register("key", owner, ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    contributorId?.let { if (result.resultCode == Activity.RESULT_FIRST_USER) imageChangeStateFlow.value = it }

                }
        }

        /**
         * Stores the id before launching, so it is in place when the result arrives, then opens
         * ChangePosterActivity in contributor mode with the picker URL as a string.
         */
        fun openContributorImage(id: String, url: URL, context: Context) {
            this.contributorId = id
            val urlString = url.toString()
            val intent = Intent(context, ChangePosterActivity::class.java).apply {
                putExtra("ARG_IS_CONTRIBUTOR", true)
                putExtra("ARG_URL", urlString)
                putExtra("navigationDrawerActivity", false)
            }

            getContent.launch(intent)
        }
    }
}
