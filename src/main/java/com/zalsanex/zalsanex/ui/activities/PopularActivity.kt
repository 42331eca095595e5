/*
 * Runs the home screen: a four-page tab pager of popular films, reviews, lists and a journal, with
 * a toolbar search that swaps the pager for a search results panel. onCreate sets up the splash
 * screen, the one-time tour or notification redirect, the search fragment and three
 * lifecycle-bound collectors. The news collector and tabsDidReload both call updateNewsBadge,
 * which compares the newest news URL with the one stored under ARG_VISITED_NEWS_ID. Search text
 * flows from the SearchView into searchModel, and searchModel's events flow back into the
 * SearchView. The analytics screen is kept in trackingScreen, which is reassigned on tab selection
 * and when search opens or closes.
 */
package com.zalsanex.zalsanex.ui.activities

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.NewsRequester
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityPopularBinding
import com.zalsanex.zalsanex.helpers.NotificationsHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.setUserOnFirebase
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.activities.shared.trackingScreen
import com.zalsanex.zalsanex.ui.fragments.launch.TourFragment
import com.zalsanex.zalsanex.ui.fragments.news.NewsFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFilmsFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularListsFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.search.SearchFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** Represents the `Home` section of the application, including navigation between the
 * various popular content items and the news tab.
 */
class PopularActivity : AbstractTabbedZalsanexActivity<PopularActivity.HomeMode>() {
    /**
     * Keys for the four tabs. analytic is the name passed to TrackScreen.Home when a tab becomes
     * the tracked screen. Each key is a fresh class instance, not a singleton.
     */
    sealed class HomeMode(val analytic: String) {
        class Films : HomeMode("films")
        class Reviews : HomeMode("reviews")
        class Lists : HomeMode("lists")
        class News : HomeMode("news")
    }

    /**
     * Set by setupViewBinding; until then the view getters below return null.
     */
    private var _binding: ActivityPopularBinding? = null
    /**
     * Created in onCreate and placed in searchResultsWrapper; showSearchWrapper reads its
     * trackingScreen.
     */
    private var searchFragment: SearchFragment? = null

    private val model: PopularViewModel by viewModels { PopularViewModel.Factory }
    private val searchModel: SearchViewModel by viewModels()

    // Kept as a field so it can be shown and hidden together with the search fragment
    internal var searchResultsWrapper: View? = null

    override val activityIndicator: ZalsanexSpinner? get() = null

    override val appBarLayout: AppBarLayout? get() = _binding?.appbar

    override val coordinatorView: View? get() = _binding?.root

    /**
     * A custom getter, so every read builds a new list and new section objects. The badge code
     * addresses the Journal tab as position 3, so that section must stay fourth.
     */
    override val sections get() = mutableListOf<Section<HomeMode>>(
        object : IndexedSection<HomeMode>(0) {
            override val title = "Films"
            override val key = HomeMode.Films()
            override val fragment get() = PopularFilmsFragment.newInstance()
        },
        object : IndexedSection<HomeMode>(1) {
            override val title = "Reviews"
            override val key = HomeMode.Reviews()
            override val fragment get() = PopularReviewsFragment()
        },
        object : IndexedSection<HomeMode>(2) {
            override val title = "Lists"
            override val key = HomeMode.Lists()
            override val fragment get() = PopularListsFragment()
        },
        object : IndexedSection<HomeMode>(3) {
            override val title = "Journal"
            override val key = HomeMode.News()
            // Reading this getter clears the news badge and records the newest news URL as
            // visited, so building the Journal page counts as seeing the news.
            override val fragment: Fragment get() {
                val newsFragmentRequester = NewsRequester()
                hideNewsBadge()
                return NewsFragment.newInstance(newsFragmentRequester)
            }
        }
    )

    override val tabLayout: TabLayout? get() = _binding?.tabs

    override val toolbar: Toolbar? get() = _binding?.toolbar

    override val viewPager: ViewPager? get() = _binding?.container

    override fun onCreate(savedInstanceState: Bundle?) {
        // The platform splash screen API exists from Android 12 (S). Below that, the launch
        // redirect runs straight after super.onCreate instead of from the splash exit.
        val hasSplashScreenAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        // isFirstLaunch lives in the companion object, so this runs only for the first creation in
        // the process, not after rotation or re-creation.
        if (isFirstLaunch && hasSplashScreenAPI) {
            isFirstLaunch = false
            val splashScreen = installSplashScreen()
            // The tour or notification redirect waits until the splash is leaving. The splash view
            // then fades from alpha 1 to 0 over 500 ms after a 100 ms delay, on an anticipate
            // curve that briefly moves the wrong way first.
            splashScreen.setOnExitAnimationListener { splashScreenView ->
                bounceToOtherLaunchScreensIfNecessary()
                val slideUp = ObjectAnimator.ofFloat(
                    splashScreenView.view, View.ALPHA, 1f, 0f
                )
                slideUp.interpolator = AnticipateInterpolator()
                slideUp.duration = 500L
                slideUp.addListener(object : Animator.AnimatorListener {
                    // The splash view is removed only once the fade has finished.
                    override fun onAnimationEnd(animation: Animator) {
                        splashScreenView.remove()
                    }
                    override fun onAnimationRepeat(animation: Animator) { }

                    override fun onAnimationCancel(animation: Animator) { }

                    override fun onAnimationStart(animation: Animator) { }
                })
                slideUp.startDelay = 100
                slideUp.start()
            }
        }

        allowsScrollingTabs = false
        trackingScreen = TrackScreen.Home(HomeMode.Films().analytic)

        super.onCreate(savedInstanceState)

        // On the splash path isFirstLaunch was cleared above, so this branch only runs on devices
        // without the splash API.
        if (isFirstLaunch && !hasSplashScreenAPI) {
            isFirstLaunch = false
            bounceToOtherLaunchScreensIfNecessary()
        }

        searchResultsWrapper = findViewById(R.id.searchResultsWrapper)
        // Pads the results below the status bar and toolbar. For example, a 24 px inset and a 56
        // px toolbar give 80 px of top padding. If the toolbar has not been measured yet, its
        // height counts as 0. The insets are returned unchanged.
        searchResultsWrapper?.also { wrapper ->
            ViewCompat.setOnApplyWindowInsetsListener(wrapper) { wrapper, inset ->
                wrapper.updatePadding(
                    top = inset.systemWindowInsetTop + (toolbar?.height ?: 0)
                )
                inset
            }
        }
        searchFragment = SearchFragment.newInstance(hideRecentSearches = false)
        // replace puts the fragment into the wrapper container. commit is asynchronous, so the
        // fragment is attached a little later.
        supportFragmentManager.beginTransaction()
            .replace(R.id.searchResultsWrapper, searchFragment!!)
            .commit()

        // Each collector restarts whenever the activity returns to STARTED and stops when it is
        // stopped. Mapping to newsItems plus distinctUntilChanged refreshes the badge only when
        // the list changes; any state other than MainView maps to null.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    model.uiState
                        .map { (it as? PopularViewModel.UIState.MainView)?.newsItems }
                        .distinctUntilChanged()
                        .collect { updateNewsBadge() }
                }
            }
        }

        // Errors are reduced to latestError the same way, so a repeated error event is not acted
        // on twice in a row. Null, message-less and already handled events are skipped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    model.uiState
                        .map { (it as? PopularViewModel.UIState.MainView)?.latestError }
                        .distinctUntilChanged()
                        .collect { event ->
                            if (event == null) {
                                return@collect
                            }
                            val message = event.throwable.localizedMessage ?: return@collect
                            if (event.isHandled) {
                                return@collect
                            }
                            // A shown error also triggers a system status check before the
                            // snackbar.
                            SystemStatusManager.checkStatus()
                            showErrorSnackBar(message, 0)
                        }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Every member state change is passed to setUserOnFirebase while the activity
                    // is started.
                    CurrentMemberManager.state.collect {
                        setUserOnFirebase(it)
                    }
                }
            }
        }

        // Starts with the toolbar scrolling away; opening search turns this off.
        enableToolbarCollapse()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_main, menu)
        // Search button
        val menuItem: MenuItem = menu.findItem(R.id.action_search)
        // Expanding the search action swaps the pager and tabs for the results, and collapsing
        // restores them. Returning true lets the expand or collapse go ahead.
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                showSearchWrapper()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                hideSearchWrapper()
                return true
            }
        })

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menuItem.actionView as SearchView
        // Links the SearchView to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only hides the keyboard, because results already follow each keystroke
            // through onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean {
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                updateSearchResults(newText)
                return true
            }
        })

        // Writes text emitted by searchModel back into the box without submitting it. setQuery
        // also fires onQueryTextChange, so that text goes on to setSearchText. Subscription runs
        // on the io scheduler and delivery on the main thread, and autoDispose ends it at
        // ON_DESTROY.
        searchModel
            .searchEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { searchText ->
                searchView.setQuery(searchText, false)
            }

        return true
    }

    /**
     * Handles a notification that arrives while the activity already exists. setIntent is not
     * called, so getIntent still holds the old intent and onResume never sees these extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i(TAG, "Got a new intent")
        intent.extras?.let {
            Log.i(TAG, "Got a new intent with extras")
            if (it.containsKey("notification.type")) {
                Log.i(TAG, "Extras had notification type")
                // The extras bundle is turned into a map with NotificationsHelper's toMap
                // extension. A null result means nothing is started.
                NotificationsHelper.notificationIntent(with(NotificationsHelper) { it.toMap() }, this)?.also { nIntent ->
                    Log.i(TAG, "Notification intent wasn't null")
                    startActivity(nIntent)
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Marks the popular films drawer item as the current one.
        navigationDrawerActivity = true
        navigationView?.setCheckedItem(R.id.nav_popular_films)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the member account on every resume.
        lifecycleScope.launch { CurrentMemberManager.loadMemberAccount() }
        // Handles a notification that launched the activity, then strips the three keys so the
        // next resume does not open it again. The keys are removed even when no intent could be
        // built.
        intent?.extras?.also {
            if (it.containsKey("notification.type")) {
                NotificationsHelper.notificationIntent(with(NotificationsHelper) { it.toMap() }, this).also { nIntent ->
                    if (nIntent != null) {
                        startActivity(nIntent)
                    }
                }
                intent?.removeExtra("notification.type")
                intent?.removeExtra("list.lid")
                intent?.removeExtra("review.lid")
            }
        }
    }

    /**
     * Switches the tracked screen to the chosen tab's analytic name. A null tab, or a missing
     * section or key, leaves it as it was.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        if (tab != null) {
            val tabPos = tab.position
            sectionsPagerAdapter?.sectionAt(tabPos)?.let {
                it.key?.let { key ->
                    trackingScreen = TrackScreen.Home(key.analytic)
                }
            }
        }
    }

    /**
     * Keeps the binding so the getters above can reach the app bar, tabs, toolbar and pager.
     */
    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val binding = ActivityPopularBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    /**
     * After the tabs reload, the badge is recomputed from the current state.
     */
    override fun tabsDidReload() {
        updateNewsBadge()
    }

    override fun toolbarTitle(): String = "Popular"

    /**
     * Logged-out users who have not seen the tour get it once, since SEEN_LAUNCH is saved straight
     * after. Otherwise a notification in the launch intent opens its screen and its keys are
     * removed. If no intent can be built, the early return leaves the keys for onResume to see.
     */
    private fun bounceToOtherLaunchScreensIfNecessary() {
        if (!CurrentMemberManager.loggedIn() && !Data.getBoolean(SEEN_LAUNCH)) {
            TourFragment().show(
                supportFragmentManager,
                "tour-fragment"
            )
            Data.set(SEEN_LAUNCH, true)
        } else if (intent.extras?.containsKey("notification.type") == true) {
            startActivity(
                NotificationsHelper.notificationIntent(with(NotificationsHelper) { intent.extras!!.toMap() }, this) ?: return
            )
            intent.removeExtra("notification.type")
            intent.removeExtra("list.lid")
            intent.removeExtra("review.lid")
        }
    }

    /**
     * Hides the Journal badge and stores the newest news URL as visited, so updateNewsBadge keeps
     * it hidden until a different URL comes first. With no news, nothing is stored.
     */
    private fun hideNewsBadge() {
        tabLayout?.getTabAt(3)?.also {
            val badge = it.customView?.findViewById<View>(R.id.badgeCotainer)
            badge?.visibility = View.GONE
        }
        val latestNews = (model.uiState.value as? PopularViewModel.UIState.MainView)
            ?.newsItems?.firstOrNull()?.url?.toString()
        if (latestNews != null) {
            Data.set(ARG_VISITED_NEWS_ID, latestNews)
        }
    }

    /** The toolbar scrolls away with the pages (the flags the tabbed base sets); search results pin it. */
    private fun enableToolbarCollapse() = setToolbarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)
    /**
     * Flags 0 pin the toolbar while search results are shown.
     */
    private fun disableToolbarCollapse() = setToolbarScrollFlags(0)
    private fun setToolbarScrollFlags(flags: Int) {
        // This only applies when the toolbar's layout params are AppBarLayout.LayoutParams.
        // requestLayout makes the new flags take effect.
        toolbar?.let { (it.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = flags; it.requestLayout() }
    }

    /**
     * Reverses showSearchWrapper and restores tracking to the selected tab's analytic name.
     */
    private fun hideSearchWrapper() {
        enableToolbarCollapse()
        viewPager?.visibility = View.VISIBLE
        searchResultsWrapper?.visibility = View.GONE
        tabLayout?.also {
            it.visibility = View.VISIBLE
            sectionsPagerAdapter?.sectionAt(it.selectedTabPosition)?.also { section ->
                section.key?.also { homeMode ->
                    trackingScreen = TrackScreen.Home(homeMode.analytic)
                }
            }
        }
    }

    /**
     * Gives the Journal tab the badged_tab layout on first use, then shows its badge container.
     * hideNewsBadge finds no badge until this has run.
     */
    private fun showNewsBadge() {
        tabLayout?.getTabAt(3)?.also {
            if (it.customView == null) {
                it.setCustomView(R.layout.badged_tab)
            }
            val badge = it.customView?.findViewById<View>(R.id.badgeCotainer)
            badge?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the pager and tabs, pins the toolbar and tracks the search fragment's screen instead.
     * A null fragment sets trackingScreen to null.
     */
    private fun showSearchWrapper() {
        disableToolbarCollapse()
        viewPager?.visibility = View.GONE
        tabLayout?.visibility = View.GONE
        searchResultsWrapper?.visibility = View.VISIBLE
        trackingScreen = searchFragment?.trackingScreen
    }

    /**
     * For example, newest URL A with stored B shows the badge. Stored A, no news, or a state other
     * than MainView hides it, and hiding stores A again.
     */
    private fun updateNewsBadge() {
        val latestNews = (model.uiState.value as? PopularViewModel.UIState.MainView)
            ?.newsItems
            ?.firstOrNull()
            ?.url?.toString()
        val lastViewNewsId = Data.getString(ARG_VISITED_NEWS_ID)
        if (latestNews != null && latestNews != lastViewNewsId) {
            showNewsBadge()
        } else {
            hideNewsBadge()
        }
    }

    /**
     * Each keystroke is forwarded, including the empty string when the box is cleared.
     */
    private fun updateSearchResults(text: String) {
        searchModel.setSearchText(text)
    }

    companion object {
        const val TAG: String = "PopularActivity"
        /**
         * A process-wide flag that is reset only when the process restarts.
         */
        private var isFirstLaunch = true
        /**
         * Data key holding the URL of the last news item counted as seen.
         */
        private const val ARG_VISITED_NEWS_ID = "ARG_VISITED_NEWS_ID"
        const val ARG_ADD_LOG_ENTRY_MESSAGE = 1202
        /**
         * Data key marking the tour as shown.
         */
        private const val SEEN_LAUNCH = "SEEN_LAUNCH_KEY"
    }
}
