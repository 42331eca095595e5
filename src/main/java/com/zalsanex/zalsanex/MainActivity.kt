/*
 * Hosts the app's main screen: a vertical layout with a fragment container above a four-item
 * bottom bar, where RootNavHostFragment holds one tab per bar item plus a Welcome tab for
 * signed-out members. Bar selections go through tabFor and selectTab, reselections go to
 * OnCurrentTabSelectedDispatcher, and CurrentMemberManager's state decides whether the bar and
 * tabs or Welcome are shown. Taps relayed from screens, and links from notifications or VIEW
 * intents, become Route destinations on the current tab's NavController. Web links pass through
 * processDeepLink, which classifies them with a HEAD request in fetchZalsanexType. Each link then
 * navigates in-app, launches an activity, or falls back to a web view or an outside app.
 */
package com.zalsanex.zalsanex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.interaction.ThemeSelectionListener
import com.zalsanex.zalsanex.api.models.ZalsanexTheme
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.api.model.PrivateNote
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toMap
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toRoute
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.activities.videoplayer.VideoStoreItemPlayable
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.activities.text.PrivateNoteActivity
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.fragments.navigation.RootNavHostFragment
import com.zalsanex.zalsanex.ui.fragments.privatenote.PrivateNoteFragment
import com.zalsanex.zalsanex.ui.interaction.SigninLauncher
import com.zalsanex.zalsanex.ui.navigation.Route
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.head
import io.ktor.client.statement.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable

/**
 * The launcher activity. It hosts RootNavHostFragment, whose tabs (Popular, Browse, Activities,
 * Profile) each keep their own navigation back stack; a signed-out member sees the Welcome tab
 * instead. Push-notification and deep-link intents are routed into the tab on screen.
 */
class MainActivity : AbstractZalsanexActivity(), SigninLauncher, WatchFilmListener, FilmSelectionListener,
    MemberSelectionListener, LogEntrySelectionListener, ContributorSelectionListener, ThemeSelectionListener {

    /**
     * Shared by every screen of the activity. Screens reach it through the FragmentActivity
     * extension near the end of the file, and the bar's reselect listener feeds it the reselected
     * item id.
     */
    val onCurrentTabSelectedDispatcher = OnCurrentTabSelectedDispatcher()

    /**
     * Assigned in setupViewBinding. That must happen before onCreate installs the bar listeners,
     * or Kotlin throws UninitializedPropertyAccessException on first access.
     */
    private lateinit var bottomNavigation: BottomNavigationView

    /**
     * Null before the root fragment is committed, or if the container holds a fragment of another
     * type. The members that navigate then do nothing.
     */
    private val rootNavHostFragment: RootNavHostFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as? RootNavHostFragment

    /** The navigation of the tab on screen; null until the tabs have been created. */
    val navController: NavController?
        get() = (rootNavHostFragment?.childFragmentManager?.primaryNavigationFragment as? NavHostFragment)?.navController

    /**
     * Builds the layout in code. The container gets height 0 with weight 1, so it fills whatever
     * the wrap-content bar leaves. The bar's four item ids are the ones tabFor maps to tabs, in
     * menu order 0 to 3.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // This id is the one rootNavHostFragment looks up and the one onCreate replaces into.
        val container = FragmentContainerView(this).apply { id = R.id.fragment_container }
        bottomNavigation = BottomNavigationView(this).apply {
            menu.add(Menu.NONE, R.id.nav_popular, 0, R.string.popular).setIcon(R.drawable.ic_popular_selector)
            menu.add(Menu.NONE, R.id.nav_search, 1, R.string.search_title).setIcon(R.drawable.ic_search_selector)
            menu.add(Menu.NONE, R.id.nav_activity, 2, R.string.action_activity).setIcon(R.drawable.ic_activity_selector)
            menu.add(Menu.NONE, R.id.nav_profile, 3, R.string.action_profile).setIcon(R.drawable.ic_profile_selector)
        }
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomNavigation, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * The main screen shows the bottom bar rather than the navigation drawer.
     */
    override fun displayInNavigationDrawer(): Boolean = false

    /**
     * On a fresh start the root host is created here. After recreation the FragmentManager
     * restores the existing one, so it is not added twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // commitNow runs the transaction at once, so the root host exists before the state
            // collector and handleIntent below look it up.
            val root = RootNavHostFragment()
            // As primary navigation fragment the host (and through it the tab on screen) handles Back.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, root)
                .setPrimaryNavigationFragment(root)
                .commitNow()
        }
        // Returning true lets the bar mark the item as selected. An id with no tab still returns
        // true but switches nothing.
        bottomNavigation.setOnItemSelectedListener { item ->
            tabFor(item.itemId)?.let { selectTab(it) }
            true
        }
        // A tap on the already-selected item is not a tab switch. Instead, the screens registered
        // for that item id get a chance to react, for example by scrolling back to the top.
        bottomNavigation.setOnItemReselectedListener { item -> onCurrentTabSelectedDispatcher.dispatch(item.itemId) }

        // A signed-out member is shown Welcome; signing in brings the tabs back, on Popular.
        lifecycleScope.launch {
            // Collection stops when the activity stops and starts again on each start, so the
            // latest member state is reapplied after returning to the app.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CurrentMemberManager.state.collect { state ->
                    val signedOut = state is CurrentMemberManager.State.SignedOut
                    // The bar is visible for every state except SignedOut, including any state
                    // that is neither signed in nor signed out.
                    bottomNavigation.isVisible = !signedOut
                    when {
                        signedOut -> selectTab(RootNavHostFragment.Tab.Welcome)
                        // Only when leaving Welcome after sign-in. A member already signed in on
                        // another tab stays where they are.
                        state is CurrentMemberManager.State.SignedIn && isOnTab(RootNavHostFragment.Tab.Welcome) -> {
                            selectTab(RootNavHostFragment.Tab.Popular)
                            // selectTab changes the tab without touching the bar, so the bar's
                            // checked item is set by hand to match Popular.
                            bottomNavigation.menu.findItem(R.id.nav_popular).isChecked = true
                        }
                    }
                }
            }
        }
        // Only on a fresh start, because a recreated activity would otherwise replay the launch
        // intent. Intents arriving later come through onNewIntent.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // As the older PopularActivity did: the member account is (re)loaded on every return, which
        // signs a member without a stored token out (and so shows Welcome).
        lifecycleScope.launch {
            // Loading the member account needs the API manager, so the call waits for the
            // container's readiness job first.
            appContainer.apiManagerReady.join()
            CurrentMemberManager.loadMemberAccount()
        }
    }

    /**
     * Reached when the activity already exists and receives a new intent, such as a notification
     * tap. It is routed the same way as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Maps the bar's menu ids to tabs. Any other id gives null, which the selection listener
     * ignores.
     */
    private fun tabFor(itemId: Int): RootNavHostFragment.Tab? = when (itemId) {
        R.id.nav_popular -> RootNavHostFragment.Tab.Popular
        R.id.nav_search -> RootNavHostFragment.Tab.Browse
        R.id.nav_activity -> RootNavHostFragment.Tab.Activities
        R.id.nav_profile -> RootNavHostFragment.Tab.Member
        else -> null
    }

    /**
     * Compares the root host's current destination with the route class of the tab. It is false
     * when there is no root host or no back stack entry yet.
     */
    private fun isOnTab(tab: RootNavHostFragment.Tab): Boolean =
        rootNavHostFragment?.navController?.currentBackStackEntry?.destination?.hasRoute(tab::class) == true

    /**
     * Switches tab. The tabs keep their back stacks (saved when left, restored when reselected),
     * with Popular under the others; Welcome (signed out) replaces the whole stack, and is replaced.
     */
    private fun selectTab(tab: RootNavHostFragment.Tab) {
        // Nothing happens until the root host exists, and reselecting the current tab is not a
        // navigation.
        val rootNavController = rootNavHostFragment?.navController ?: return
        if (isOnTab(tab)) return
        // Welcome takes part whenever it is either the target or the tab being left. In both cases
        // no tab state is saved or restored.
        val welcome = tab == RootNavHostFragment.Tab.Welcome || isOnTab(RootNavHostFragment.Tab.Welcome)
        rootNavController.navigate(tab) {
            // Example, Browse to Activities: popping to the start destination (Popular) saves
            // Browse's stack, and restoreState brings back Activities' saved stack. Example,
            // signed out on Browse: popping to the graph clears every tab, so Welcome stands
            // alone, and signing in later starts Popular fresh.
            if (welcome) popUpTo(rootNavController.graph.id)
            else popUpTo(rootNavController.graph.findStartDestination().id) { saveState = true }
            // Prevents a second copy of the target tab on top of the stack.
            launchSingleTop = true
            restoreState = !welcome
        }
    }

    /** Push notifications open their content; VIEW intents are treated as deep links. */
    private fun handleIntent(intent: Intent) {
        // A notification's extras are turned into a map and then into a route. Intents without
        // such extras give null and fall through to the VIEW check.
        val route = intent.extras?.toMap()?.toRoute()
        if (route != null) {
            // The tab's graph exists only once the pending fragment transactions have run.
            window.decorView.post { navController?.navigate(route) }
            return
        }
        // Only VIEW intents that carry data are treated as links. Any other intent is ignored.
        if (intent.action == Intent.ACTION_VIEW) intent.dataString?.let { handleContentUrlClick(it) }
    }

    /** The screen on show in the current tab. */
    private val currentFragment: Fragment?
        get() = (rootNavHostFragment?.childFragmentManager?.primaryNavigationFragment as? NavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment

    // The tabs' screens hand taps on films, members and reviews to the activity (their onAttach
    // takes these listeners from it): each opens its page in the tab on show.
    override fun filmSelected(film: FilmSummary) {
        // Each selection navigates inside the tab on screen. When no tab exists yet, navController
        // is null and the tap is dropped.
        navController?.navigate(Route.Film(film.id))
    }

    override fun filmLongClicked(film: FilmSummary) {
        // Long clicks go to the screen on show. With no current screen, nothing is shown.
        currentFragment?.showFilmActionSheet(film)
    }

    override fun memberSelected(memberSummary: MemberSummary) {
        navController?.navigate(Route.Member(memberSummary.id))
    }

    override fun memberLongClicked(memberSummary: MemberSummary) {
        currentFragment?.showMemberActionSheet(memberSummary)
    }

    override fun contributorSelected(contributorId: String, type: ContributionType) {
        navController?.navigate(Route.Contributor(contributorId, type))
    }

    override fun themeSelected(theme: ZalsanexTheme) {
        // Exactly one of the builder's theme, minigenre or nanogenre is set, chosen by the theme's
        // variant. The theme's name travels along in the route.
        val builder = FilmsRequestBuilder().also {
            when (theme) {
                is ZalsanexTheme.Theme -> it.theme = theme.value
                is ZalsanexTheme.Minigenre -> it.minigenre = theme.value
                is ZalsanexTheme.Nanogenre -> it.nanogenre = theme.value
            }
        }
        navController?.navigate(Route.Films(builder, theme.name))
    }

    /**
     * Both overloads end here, so a log entry opens by id whether the caller has the id or the
     * whole entry.
     */
    override fun logEntrySelected(id: String) {
        navController?.navigate(Route.LogEntry(id))
    }

    /**
     * Delegates to the id overload.
     */
    override fun logEntrySelected(logEntry: FilmLogEntry) = logEntrySelected(logEntry.id)

    override fun logEntryLongClicked(logEntry: FilmLogEntry) {
        currentFragment?.showLogEntryActionSheet(logEntry)
    }

    /** A rental's Watch button (Popular's and the video store's rentals): plays the item. */
    override fun watch(itemId: String, productId: String) {
        // openPlayer is suspending, so it runs in lifecycleScope and is cancelled if the activity
        // is destroyed.
        lifecycleScope.launch { PlayerManager.openPlayer(VideoStoreItemPlayable(itemId)) }
    }

    override fun launchSignIn(join: Boolean) {
        // The "id" extra is set to "join" only for joining. A plain sign-in sends no extra.
        startActivity(Intent(this, LoginActivity::class.java).apply { if (join) putExtra("id", "join") })
    }

    fun openAddLogEntry() {
        startActivity(Intent(this, AddLogEntryActivity::class.java))
    }

    /**
     * The casts to Serializable throw ClassCastException for a summary or relationship that is not
     * serializable. The relationship extra is left out entirely when it is null.
     */
    fun addLogEntry(filmSummary: FilmSummary, filmRelationship: FilmRelationship?) {
        startActivity(Intent(this, AddLogEntryActivity::class.java).apply {
            putExtra("filmSummary", filmSummary as Serializable)
            filmRelationship?.let { putExtra("filmRelationship", it as Serializable) }
        })
    }

    fun addToList(filmSummary: FilmSummary) {
        // Opens the list editor with the film. The same activity without extras is used for the
        // AddList link.
        startActivity(Intent(this, EditListActivity::class.java).putExtra("filmSummary", filmSummary as Serializable))
    }

    fun editPrivateNote(filmSummary: FilmSummary, privateNote: PrivateNote?) {
        startActivity(Intent(this, PrivateNoteActivity::class.java).apply {
            putExtra(PrivateNoteFragment.ARG_FILM_SUMMARY, filmSummary as Serializable)
            // A film without a note passes a null text extra.
            putExtra(PrivateNoteFragment.ARG_PRIVATE_NOTE_TEXT, privateNote?.text)
        })
    }

    /** A list picked elsewhere (such as the original of a cloned list) opens in the tab on screen. */
    override fun listSelected(listId: String) {
        // Opens the list inside the tab on screen. Nothing happens before the tabs exist.
        navController?.navigate(Route.List(listId))
    }
}

/**
 * Lets the screens of a tab react when their tab is selected again while it is already shown.
 */
class OnCurrentTabSelectedDispatcher {
    /**
     * Kept in registration order, because dispatch picks the last match.
     */
    private val callbacks = mutableListOf<OnCurrentTabSelectedCallback>()

    /** The callback is dropped when [owner] is destroyed. */
    fun addCallback(owner: LifecycleOwner, callback: OnCurrentTabSelectedCallback) {
        // A destroyed owner would never send ON_DESTROY again, so its callback would never be
        // removed; it is therefore not added.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        callbacks += callback
        // Each registration adds its own observer, and that observer removes the callback when the
        // owner is destroyed.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) callbacks -= callback
        })
    }

    /** Only the most recently added enabled callback of the tab is run. */
    fun dispatch(fragmentId: Int) {
        // Example: a list screen and a film screen opened from it both register for nav_search.
        // The film screen, added later, is the one run while it is enabled. If none match, the
        // reselect is ignored.
        callbacks.lastOrNull { it.fragmentId == fragmentId && it.isEnabled }?.handleOnCurrentTabSelected()
    }
}

/** [fragmentId] is the tab's menu item id, such as R.id.nav_search. */
abstract class OnCurrentTabSelectedCallback(val fragmentId: Int, var isEnabled: Boolean = true) {
    /**
     * Called on the main thread from the bar's reselect listener.
     */
    abstract fun handleOnCurrentTabSelected()
}

/**
 * Returns false only for a host outside the list, so the caller hands the link to another app. Any
 * known host returns true, even when the HEAD lookup fails.
 */
private suspend fun MainActivity.processDeepLink(uri: Uri): Boolean {
    val eligibleUris = listOf(
        "zalsanex.com",
        "st.zalsanex.com",
        "boxd.it",
        "zalsanex.com",
    )
    // The host must match exactly, so a subdomain not listed here is refused.
    if (uri.host !in eligibleUris) {
        Log.w("MainActivity", "Unknown host: ${uri.host}")
        return false
    }
    val link = uri.toString()
    // The lookup runs on the IO dispatcher. Navigation has to touch the NavController on the main
    // thread, hence the switch back.
    fetchZalsanexType(link)?.let { typ ->
        withContext(Dispatchers.Main) {
            navigateToDestinationOf(typ)
        }

    } ?: run {
        Log.w(
            "MainActivity",
            "Error occurred while fetching Zalsanex type: $uri. But, since it was a known host, let's open it in a web view as a redemption."
        )
        // A failed or unclassified lookup still opens the link, in the in-app web view.
        navigateToDestinationOf(XZalsanexType.Unknown(link))
    }
    return true
}

/**
 * Launched in lifecycleScope because the lookup is a suspending network call.
 */
fun MainActivity.handleContentUrlClick(url: String) {
    /**
     * Links that are not handled in-app are handed to an external viewer.
     */
    lifecycleScope.launch {
        if (!processDeepLink(url.toUri())) {
            try {
                // Any Throwable is caught, such as there being no app that can show the URL. The
                // failure is logged and the click ends there.
                startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
            } catch (t: Throwable) {
                Log.w("MainActivity", "No activity found to open URL: $url", t)
            }
        }
    }
}

@ReviewThis(
    readBy = "jdoe",
)
/**
 * Dispatches on the link's kind: web pages open in the in-app web view, content opens its page,
 * and interactions launch an activity. With no navController, both the web and content branches do
 * nothing.
 */
fun MainActivity.navigateToDestinationOf(xZalsanexType: XZalsanexType) {
    when (xZalsanexType) {
        is XZalsanexType.Unknown -> {
            navController?.run {
                val destination = Route.Web(url = xZalsanexType.url)
                navigate(destination) {
                    slideAnimations()
                }
            }
        }

        is XZalsanexType.ContentTypes -> {
            // Content types will need the [navController], which will only be available after the nav controller is attached to the [MainActivity]
            navController?.navigateWith(
                xZalsanexType,
            )
        }

        is XZalsanexType.InteractionTypes -> {
            open(xZalsanexType)
        }
    }
}

/**
 * Classifies a link by the x-zalsanex-type and x-zalsanex-identifier headers of a HEAD response.
 * It returns null when the type header is missing or when any step throws, including network
 * errors, because runCatching turns failures into null.
 */
suspend fun fetchZalsanexType(url: String): XZalsanexType? {
    // The HEAD request runs off the main thread.
    return withContext(Dispatchers.IO) {
        runCatching {
            // The website host is a setting (system property zalsanex.website.url), e.g. a local stand-in.
            val site = System.getProperty("zalsanex.website.url")
            // When the property is set, the link's scheme and host are replaced with the property
            // value, trailing slashes removed, while the path and query stay. The headers then
            // come from that site.
            val response = HttpClient(OkHttp).head(site?.let { url.replaceFirst(Regex("^[A-Za-z]+://[^/]+"), it.trimEnd('/')) } ?: url)
            val header = response.headers["x-zalsanex-type"] ?: return@runCatching null
            val headerId = response.headers["x-zalsanex-identifier"]
            when {
                header == "List" && headerId != null -> {
                    // Trailing slashes are trimmed before counting. A path of up to three segments
                    // becomes a List; a deeper path opens as a web page.
                    val isShallowPath = Uri.parse(url.trim().trimEnd('/', '\\')).pathSegments.size <= 3
                    if (isShallowPath) {
                        XZalsanexType.ContentTypes.List(headerId)
                    } else {
                        XZalsanexType.Unknown(url)
                    }
                }

                // Film, LogEntry, Collection and Product kinds need the identifier header. Without
                // it, they fall to the else branch and open as a web page.
                header == "Film" && headerId != null -> XZalsanexType.ContentTypes.Film(headerId)
                header == "LogEntry" && headerId != null -> XZalsanexType.ContentTypes.LogEntry(headerId)

                header == "Contributor" && headerId != null -> {
                    // The first path segment names the role and is matched against
                    // ContributionType.path. Example: a path starting with "director" gives
                    // Director. An unmatched segment gives a null type.
                    val contributionType = Uri.parse(url).pathSegments.firstOrNull()
                    val contributionTypeEnum = ContributionType.entries.find { it.path == contributionType }
                    XZalsanexType.ContentTypes.Contributor(headerId, contributionTypeEnum)
                }

                header == "Member" && headerId != null -> {
                    val uri = Uri.parse(url)
                    val pathSegments = uri.pathSegments
                    when {
                        // Only a bare one-segment member path opens the member page. Every other
                        // member path, the "qr" one included, opens as a web page.
                        pathSegments.size == 1 -> XZalsanexType.ContentTypes.Member(headerId)
                        pathSegments.size == 2 && pathSegments[1] == "qr" -> XZalsanexType.Unknown(url)
                        // TODO: Handle the following route
                        //  /lists
                        //  /films
                        //  /watchlist
                        //  /activity
                        //  /following
                        //  /followers
                        //  /following/films
                        //  /followers/films
                        //  /imported/zalsanex

                        else -> XZalsanexType.Unknown(url)
                    }
                }

                header == "Story" && headerId != null -> {
                    // Uses the URL that was actually requested, which differs from url when the
                    // website property rewrote the host.
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.ContentTypes.Story(headerId, requestUrl)
                }

                header == "Article" && headerId != null -> {
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.ContentTypes.Article(headerId, requestUrl)
                }

                // The video store home has no identifier, so the identifier header is not checked.
                header == "VideoStoreHome" -> XZalsanexType.ContentTypes.VideoStoreHome

                header == "VideoStoreCollection" && headerId != null -> {
                    XZalsanexType.ContentTypes.VideoStoreCollection(headerId)
                }

                header == "VideoStoreProduct" && headerId != null -> {
                    XZalsanexType.ContentTypes.VideoStoreProduct(headerId)
                }

                // Interaction kinds need no identifier; the activity opens without a film or list.
                header == "AddLogEntry" -> XZalsanexType.InteractionTypes.AddLogEntry

                header == "AddList" -> XZalsanexType.InteractionTypes.AddList

                else -> {
                    // An unrecognised type opens as a web page at the requested URL.
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.Unknown(requestUrl)
                }
            }
        }.getOrElse { null }
    }
}

/**
 * The when is exhaustive over the content kinds, so adding a kind requires adding its route here.
 * Every destination slides in.
 */
private fun NavController.navigateWith(contentTypes: XZalsanexType.ContentTypes) {
    contentTypes.let {
        val destination = when (it) {
            is XZalsanexType.ContentTypes.Article -> Route.Web(it.url)
            is XZalsanexType.ContentTypes.Member -> Route.Member(it.id)
            is XZalsanexType.ContentTypes.List -> Route.List(it.id)
            is XZalsanexType.ContentTypes.Contributor -> Route.Contributor(it.id, it.contributionType)
            is XZalsanexType.ContentTypes.Film -> Route.Film(it.id)
            is XZalsanexType.ContentTypes.FilmCollection -> Route.FilmCollection(it.id)
            is XZalsanexType.ContentTypes.Story -> Route.Story(it.id, it.url)
            is XZalsanexType.ContentTypes.LogEntry -> Route.LogEntry(it.id)
            is XZalsanexType.ContentTypes.VideoStoreCollection -> Route.VideoStoreCollection(it.id)
            is XZalsanexType.ContentTypes.VideoStoreProduct -> Route.VideoStoreDetails(it.id)
            XZalsanexType.ContentTypes.VideoStoreHome -> Route.VideoStoreLanding
        }
        navigate(destination) {
            anim {
                slide()
            }
        }
    }
}

/**
 * AddLogEntry opens the entry screen with no film chosen. AddList opens the list editor empty.
 */
private fun MainActivity.open(xZalsanexType: XZalsanexType.InteractionTypes) {
    when (xZalsanexType) {
        XZalsanexType.InteractionTypes.AddLogEntry -> openAddLogEntry()
        XZalsanexType.InteractionTypes.AddList -> startActivity(
            Intent(this, EditListActivity::class.java)
        )
    }
}

/**
 * The path segment that a contributor link starts with for each role. Unknown roles have no
 * segment, so they never match a non-null segment.
 */
private val ContributionType.path: String?
    get() = when (this) {
        ContributionType.Actor -> "actor"
        ContributionType.Studio -> "studio"
        ContributionType.Director -> "director"
        ContributionType.Creator -> "show-creator"
        ContributionType.CoDirector -> "co-director"
        ContributionType.AssistantDirector -> "assistant-director"
        ContributionType.AdditionalDirecting -> "additional-directing"
        ContributionType.Producer -> "producer"
        ContributionType.ExecutiveProducer -> "executive-producer"
        ContributionType.Writer -> "writer"
        ContributionType.OriginalWriter -> "original-writer"
        ContributionType.Casting -> "casting"
        ContributionType.Editor -> "editor"
        ContributionType.Cinematography -> "cinematography"
        ContributionType.CameraOperator -> "camera-operator"
        ContributionType.Lighting -> "lighting"
        ContributionType.AdditionalPhotography -> "additional-photography"
        ContributionType.ProductionDesign -> "production-design"
        ContributionType.ArtDirection -> "art-direction"
        ContributionType.SetDecoration -> "set-decoration"
        ContributionType.SpecialEffects -> "special-effects"
        ContributionType.VisualEffects -> "visual-effects"
        ContributionType.TitleDesign -> "title-design"
        ContributionType.Stunts -> "stunts"
        ContributionType.Choreography -> "choreography"
        ContributionType.Composer -> "composer"
        ContributionType.Songs -> "songs"
        ContributionType.Sound -> "sound"
        ContributionType.Costumes -> "costume-design"
        ContributionType.MakeUp -> "makeup"
        ContributionType.Hairstyling -> "hairstyling"
        ContributionType.Story -> "story"
        is ContributionType.Unknown -> null
    }

/**
 * Screens hosted by any other activity get null and so register nothing.
 */
val FragmentActivity.onCurrentTabSelectedDispatcher: OnCurrentTabSelectedDispatcher?
    get() = (this as? MainActivity)?.onCurrentTabSelectedDispatcher

/**
 * Wraps a lambda as a callback. The lambda receives the callback object itself, so it can flip
 * isEnabled. The index is the bar item id that dispatch matches.
 */
fun OnCurrentTabSelectedDispatcher.addCallback(
    owner: LifecycleOwner,
    index: Int,
    enabled: Boolean = true,
    callback: (OnCurrentTabSelectedCallback) -> Unit,
) {
    addCallback(
        owner,
        object : OnCurrentTabSelectedCallback(index, enabled) {
            override fun handleOnCurrentTabSelected() {
                callback(this)
            }
        }
    )
}
