/*
 * Runs the browse screen: a search bar that expands into a search view, above a list of browse
 * rows that each lead to a film list, a static list, a web page, an external link or a dialog.
 * Text typed into the search view goes into the SearchViewModel, and a flow from that model writes
 * a preset term back into an empty field, so the two stay in step both ways. A child fragment
 * reports picked search results through a fragment result, and onItemClick maps each tapped browse
 * row to its destination. The binding exists only between onCreateView and onDestroyView, so
 * callbacks read it and return early when it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import com.google.android.material.search.SearchView
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.model.ArticleSearchItem
import com.zalsanex.api.model.ContributorSearchItem
import com.zalsanex.api.model.FilmSearchItem
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.IAbstractSearchItem
import com.zalsanex.api.model.ListSearchItem
import com.zalsanex.api.model.MemberSearchItem
import com.zalsanex.api.model.PodcastSearchItem
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewSearchItem
import com.zalsanex.api.model.StorySearchItem
import com.zalsanex.api.model.TagSearchItem
import com.zalsanex.zalsanex.OnCurrentTabSelectedCallback
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.onCurrentTabSelectedDispatcher
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.openInWebView
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.extensions.isLink
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.utilities.prependLBXDWebsiteURL
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.model.ZalsanexSocial
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.Social
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.user.PrivacyChoicesDialogFragment
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.BrowseRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.safedk.android.utils.Logger
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Acts as the RowSelectionListener of its own browse adapter, so row taps come back to onItemClick
 * with the tapped position.
 */
class BrowseFragment : Fragment(), RowSelectionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; code that can run outside that window,
     * such as the tab reselection callback, must handle null.
     */
    var binding: ActivityBrowseBinding? = null
    /**
     * Rebuilt on every onViewCreated; onItemClick looks up its rows by the tapped position.
     */
    private var adapter: BrowseRecyclerViewAdapter? = null

    /**
     * Holds the search text flow and the film service list that the Service row reads.
     */
    private val searchModel: SearchViewModel by destinationViewModels()
    /**
     * Read lazily from the Browse route of the current back stack entry and then cached. It throws
     * if there is no current entry, so it is first touched in onViewCreated, once navigation has
     * one. A non-null value means the screen was opened with a preset search term.
     */
    private val initialSearchTerm: String? by lazy {
        (findNavController().currentBackStackEntry
            ?: throw IllegalArgumentException("ContributorCarouselFragment requires a current back stack entry to retrieve the route."))
            .toRoute<Route.Browse>()
            .defaultSearchTerm
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        binding = ActivityBrowseBinding.inflate(inflater, container, false)

        return binding?.root
    }

    // Opens the search view when the current tab is selected again
    private val expandSearch: OnCurrentTabSelectedCallback by lazy {
        object : OnCurrentTabSelectedCallback(
            fragmentId = R.id.nav_search,
        ) {
            override fun handleOnCurrentTabSelected() {
                // The callback object outlives any single view, so it does nothing when no view
                // binding exists.
                val binding = binding ?: return
                binding.searchView.show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no binding, setup stops here and none of the listeners below are registered.
        val binding = binding ?: return

        // Tracking
        setTrackingScreen(TrackScreen.Browse)

        // The adapter reports taps to this fragment, which handles them in onItemClick.
        adapter = BrowseRecyclerViewAdapter()
        adapter?.listener = this
        binding.browseByListView.adapter = adapter

        // Links the collapsed search bar to the full search view so tapping the bar expands it.
        binding.searchView.setupWithSearchBar(binding.searchBar)

        // Keep the search model in sync with the typed text
        binding.searchView.editText.addTextChangedListener(object : TextWatcher {
            // Only the final text matters, so the other two watcher callbacks do nothing.
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Null text is ignored; an empty string is still forwarded, which clears the
                // model's search text.
                if (s == null) return
                searchModel.setSearchText(s.toString())
            }
        })

        // A preset term opens the search view at once and seeds the model; the searchText
        // collector below then copies it into the still-empty field.
        initialSearchTerm?.let {
            binding.searchView.show()
            searchModel.setSearchText(it)
        }

        // Hides the keyboard on any editor action and returns false, so the action is not marked
        // as consumed and the view's default handling still runs.
        binding.searchView.editText.setOnEditorActionListener { v, actionId, event ->
            activity?.hideKeyboard()
            false
        }

        // Consume back press when in expanded search mode, in order to collapse
        val onBackPressedCallback = object : OnBackPressedCallback(false) {
            // Created disabled; the transition listener below enables it only while the search
            // view is fully shown, so at other times back presses reach normal navigation.
            override fun handleOnBackPressed() {
                binding.searchView.hide()
            }
        }

        // Screens opened with a preset term get a back arrow in the search bar that navigates up.
        if (initialSearchTerm != null) {
            binding.searchBar.setNavigationIcon(R.drawable.ic_arrow_back)
            binding.searchBar.setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        // Registered against the view lifecycle, so the callback is removed when this view is
        // destroyed and a fresh one is added with the next view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // Enabled only in the SHOWN state; while showing, hiding or hidden, back is not
        // intercepted.
        binding.searchView.addTransitionListener { _, _, newState ->
            onBackPressedCallback.isEnabled = newState == SearchView.TransitionState.SHOWN
        }

        // Listens on the child fragment manager under the key SearchFragment, so only a child
        // fragment setting that result key delivers picks here, and only while this view exists.
        childFragmentManager.setFragmentResultListener(
            "SearchFragment",
            viewLifecycleOwner,
        ) { _, result ->
            val item = result.getSerializable("selectedSearchItem") as? IAbstractSearchItem
            when (item) {
                is ArticleSearchItem -> {
                    // Articles open outside the app with a view intent; if no activity can handle
                    // it, the start call throws ActivityNotFoundException and an error snackbar is
                    // shown instead.
                    val url = item.article.url.toString()
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)

                    try {
                        // Uses the context of the view passed to onViewCreated.
                        safedkStartActivity(view.context, intent)
                    } catch (e: ActivityNotFoundException) {
                        this.showErrorSnackBar("No browser available to open the URL.", Snackbar.LENGTH_SHORT)
                    }
                }
                is ContributorSearchItem -> {
                    // Contributor, film, list and member picks each navigate to their own screen
                    // by id with slide animations.
                    findNavController().navigate(route = Route.Contributor(item.contributor.id)) {
                        slideAnimations()
                    }
                }
                is FilmSearchItem -> {
                    findNavController().navigate(route = Route.Film(item.film.id)) {
                        slideAnimations()
                    }
                }
                is ListSearchItem -> {
                    findNavController().navigate(route = Route.List(id = item.list.id)) {
                        slideAnimations()
                    }
                }
                is MemberSearchItem -> {
                    findNavController().navigate(route = Route.Member(id = item.member.id)) {
                        slideAnimations()
                    }
                }
                is PodcastSearchItem -> {
                    // Podcasts follow the same external-open path as articles, with the same
                    // fallback snackbar.
                    val url = item.podcast.url.toString()
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)

                    try {
                        safedkStartActivity(view.context, intent)
                    } catch (e: ActivityNotFoundException) {
                        this.showErrorSnackBar("No browser available to open the URL.", Snackbar.LENGTH_SHORT)
                    }
                }
                is ReviewSearchItem -> {
                    // Only film log entries have a destination; episode, season, show and unknown
                    // entries return from the listener without doing anything.
                    when (val logEntry = item.review) {
                        is ProductionLogEntry.EpisodeLogEntry -> return@setFragmentResultListener
                        is ProductionLogEntry.FilmLogEntry -> {
                            findNavController().navigate(route = Route.LogEntry(logEntry.value.id)) {
                                slideAnimations()
                            }
                        }
                        is ProductionLogEntry.SeasonLogEntry -> return@setFragmentResultListener
                        is ProductionLogEntry.ShowLogEntry -> return@setFragmentResultListener
                        is ProductionLogEntry.Unknown -> return@setFragmentResultListener
                    }
                }
                is StorySearchItem -> {
                    // Link stories open a short link built from the story id in the web route;
                    // other stories open the story screen with both id and url.
                    if (item.story.isLink) {
                        val boxdLinkURL = SharingHelper.boxdItURLFromLid(item.story.id)
                        val route = Route.Web(boxdLinkURL)
                        findNavController().navigate(route) {
                            slideAnimations()
                        }
                    } else {
                        findNavController().navigate(route = Route.Story(id = item.story.id, url = item.story.url)) {
                            slideAnimations()
                        }
                    }
                }
                is TagSearchItem -> {
                    // Tag picks are only logged at debug level.
                    Log.d(
                        "BrowseFragment",
                        "Received TagSearchItem: ${item.tag.code}, which is not handled in BrowseFragment.",
                    )
                }
                null -> Log.w("BrowseFragment", "Received null search item in fragment result.")
            }
        }

        // Requested on every view creation; the Service row later reads whatever services value
        // the model holds at tap time.
        searchModel.fetchFilmServiceList()

        // The video store row is added only when the member manager allows it, launched in the
        // view's lifecycle scope so it is cancelled with the view.
        if (CurrentMemberManager.canAccessVideoStore) {
            viewLifecycleOwner.lifecycleScope.launch {
                adapter?.addVideoStoreRow()
            }
        }

        // Show a non-empty search term in the search field while it is still empty
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED, and skipping empty values means
            // clearing the field never writes back. Once the field holds text, later values are
            // ignored, so typing is not overwritten. Setting the text fires afterTextChanged,
            // which sends the same value back to the model; the empty-field check stops that from
            // looping.
            searchModel.searchText
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filter { it.isNotEmpty() }
                .collect { text ->
                    val currentText = binding.searchView.editText.text
                    if (currentText.isEmpty()) {
                        binding.searchView.editText.setText(text)
                        // Puts the cursor after the inserted term.
                        binding.searchView.editText.setSelection(text.length)
                    }
                }
        }

        // Registered per view, so reselecting the search tab expands the search view only while
        // this view exists.
        activity?.onCurrentTabSelectedDispatcher
            ?.addCallback(viewLifecycleOwner, expandSearch)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    /**
     * Maps the tapped browse row to its destination. The position must be a valid index into
     * adapter.rows, and nothing happens when the adapter is unset.
     */
    override fun onItemClick(v: View, position: Int) {
        val adapter = adapter ?: return
        val row = adapter.rows[position]

        when (row) {
            BrowseRecyclerViewAdapter.Row.ReleaseDate -> {
                // Decade starts run from 1870 in steps of 10 up to the current year; as 1870 is a
                // multiple of 10, the last start is the current decade. For example a current year
                // of 1895 gives 1870, 1880 and 1890.
                val currentYear: Int = Calendar.getInstance()[Calendar.YEAR]
                val releaseDecades = (1870..currentYear step 10).toList()

                val decades = releaseDecades
                    .map { ReleaseDate("${it}s", it, true) }
                    .toMutableList()

                // Upcoming has no year; appending it and then reversing puts it first, followed by
                // decades newest first, for example Upcoming, 1890s, 1880s, 1870s.
                decades.add(ReleaseDate("Upcoming", null))
                decades.reverse()

                // Every entry built above has a title, so the non-null assertion below holds.
                val listRows = decades.map {
                    BrowseStaticDataListAdapter.Row.ReleaseDate(
                        leftText = it.title!!,
                        item = it,
                    )
                }
                // The title is the capitalised row label; the static data screen shows the rows
                // passed here.
                val route = Route.BrowseStaticData(title = StringTransformations.capitalize(row.label), rows = listRows)

                findNavController().navigate(route) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.Genre -> {
                v.findNavController().navigate(Route.BrowseBy) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.Service -> {
                val adapterRows = mutableListOf<BrowseStaticDataListAdapter.Row>()

                // Services whose ids start with my-services count as the member's own; more than
                // one of them puts a My services header at the top.
                val memberServices =
                    searchModel.services.value.filter { it.id.startsWith("my-services") }
                if (memberServices.size > 1) {
                    adapterRows.add(
                        BrowseStaticDataListAdapter.Row.Header(getString(R.string.my_services)),
                    )
                }

                // Remembers the previous service so the By service header can go where member
                // entries end and the rest begin.
                var previousService: com.zalsanex.api.model.Service? = null

                for (service in searchModel.services.value) {
                    // With several member services the my-services-all entry is labelled All under
                    // the header; otherwise it keeps its own name and no header is shown.
                    if (service.id == "my-services-all") {
                        if (memberServices.size > 1) {
                            adapterRows.add(
                                BrowseStaticDataListAdapter.Row.FilmService(
                                    leftText = getString(R.string.all),
                                    item = service,
                                ),
                            )
                        } else {
                            adapterRows.add(
                                BrowseStaticDataListAdapter.Row.FilmService(
                                    leftText = service.name,
                                    item = service,
                                ),
                            )
                        }
                    } else {
                        // Adds the By service header before a non-member service whose
                        // predecessor's id starts with my-. For example ids my-services-all,
                        // my-services-a, b, c give Header, All, a, Header, b, c, then the footer;
                        // ids my-services-all, b give the all entry under its own name, Header, b,
                        // then the footer.
                        if (
                            !service.id.startsWith("my-services") &&
                            previousService != null &&
                            previousService.id.startsWith("my-")
                        ) {
                            adapterRows.add(
                                BrowseStaticDataListAdapter.Row.Header(getString(R.string.by_service)),
                            )
                        }

                        adapterRows.add(
                            BrowseStaticDataListAdapter.Row.FilmService(
                                leftText = service.name,
                                item = service,
                            ),
                        )
                    }

                    previousService = service
                }

                // The footer row is always last, even when the service list is empty.
                adapterRows.add(BrowseStaticDataListAdapter.Row.FooterPoweredBy)

                val route = Route.BrowseStaticData(
                    title = StringTransformations.capitalize(row.label),
                    rows = adapterRows.toList(),
                )

                findNavController().navigate(route) {
                    slideAnimations()
                }
            }
            BrowseRecyclerViewAdapter.Row.VideoStore -> {
                v.findNavController().navigate(Route.VideoStoreLanding) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.MostPopular -> {
                // Sorts by popularity and disables the Sort filter on the results screen so that
                // order cannot be changed there.
                val route = Route.Films(
                    title = StringTransformations.capitalize(row.label),
                    requestBuilder = FilmsRequestBuilder().apply {
                        sort = PaginatedRequestSort.FilmsSort(
                            value = FilmsSort.FilmPopularity,
                        )
                    },
                    disabledFilters = listOf(
                        FilterType.Sort,
                    ),
                )

                v.findNavController().navigate(route) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.HighestRated -> {
                // No disabledFilters is passed here, so the Route's default applies.
                val route = Route.Films(
                    title = StringTransformations.capitalize(row.label),
                    requestBuilder = FilmsRequestBuilder().apply {
                        sort = PaginatedRequestSort.FilmsSort(
                            value = FilmsSort.AverageRatingHighToLow,
                        )
                    },
                )

                v.findNavController().navigate(route) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.MostAnticipated -> {
                // Popularity among films not yet released; the Released, FilmPeriod and Sort
                // filters are disabled so the results screen cannot undo that selection.
                val route = Route.Films(
                    title = StringTransformations.capitalize(row.label),
                    requestBuilder = FilmsRequestBuilder().apply {
                        sort = PaginatedRequestSort.FilmsSort(
                            value = FilmsSort.FilmPopularity,
                        )
                        released = RequestFilmWhereReleased.Released.No
                    },
                    disabledFilters = listOf(
                        FilterType.Released,
                        FilterType.FilmPeriod,
                        FilterType.Sort,
                    ),
                )

                v.findNavController().navigate(route) { slideAnimations() }
            }
            BrowseRecyclerViewAdapter.Row.Top500List -> {
                // Opens a fixed list by its id.
                v.findNavController().navigate(route = Route.List(id = "8HjM")) {
                    slideAnimations()
                }
            }
            BrowseRecyclerViewAdapter.Row.FeaturedLists -> {
                v.findNavController().navigate(
                    route = Route.FeaturedLists
                ) {
                    // These two rows use anim { slide() } directly instead of slideAnimations().
                    anim { slide() }
                }
            }
            // Shows the lists of the fixed member id from the companion object, titled from
            // resources.
            BrowseRecyclerViewAdapter.Row.OfficialLists -> {
                v.findNavController().navigate(
                    route = Route.MemberLists(
                        memberId = OFFICIAL_LISTS_MEMBER_ID,
                        title = getString(R.string.official_lists),
                    )
                ) {
                    anim { slide() }
                }
            }
            BrowseRecyclerViewAdapter.Row.NewHere -> {
                // Site paths are turned into full URLs by prependLBXDWebsiteURL and opened in the
                // in-app web view under the given title; the other path rows below work the same
                // way.
                openInWebView(
                    webURL = "welcome".prependLBXDWebsiteURL(),
                    title = "Welcome",
                )
            }
            BrowseRecyclerViewAdapter.Row.FrequentQuestions -> {
                // Opens outside the app through openExternalURL, not in the web view.
                openExternalURL(url = "https://support.examplefilms.example/")
            }
            BrowseRecyclerViewAdapter.Row.AboutSubscriptions -> {
                // Starts the upgrade screen through the fragment overload of safedkStartActivity.
                safedkStartActivity(
                    this,
                    Intent(context, UpgradeActivity::class.java)
                )
            }
            BrowseRecyclerViewAdapter.Row.JournalEditorial -> {
                openInWebView(
                    webURL = "journal".prependLBXDWebsiteURL(),
                    title = "Journal",
                )
            }
            BrowseRecyclerViewAdapter.Row.ShowdownChallenges -> {
                openInWebView(
                    webURL = "showdown".prependLBXDWebsiteURL(),
                    title = "Showdown",
                )
            }
            BrowseRecyclerViewAdapter.Row.YearInReview -> {
                openInWebView(
                    webURL = "year-in-review".prependLBXDWebsiteURL(),
                    title = "Year in Review",
                )
            }
            BrowseRecyclerViewAdapter.Row.GiftGuide -> {
                openInWebView(
                    webURL = "gift-guide".prependLBXDWebsiteURL(),
                    title = "Gift Guide",
                )
            }
            BrowseRecyclerViewAdapter.Row.Merch -> {
                openExternalURL(url = "https://store.examplefilms.example/")
            }
            BrowseRecyclerViewAdapter.Row.Contact -> {
                openInWebView(
                    webURL = "contact".prependLBXDWebsiteURL(),
                    title = "Contact",
                )
            }
            BrowseRecyclerViewAdapter.Row.SocialAccountsFollowUs -> {
                // The capacity of 12 matches the rows added below: three in-app accounts, one
                // header and eight external network links.
                val rows = ArrayList<BrowseStaticDataListAdapter.Row>(12)

                // In-app accounts carry an id and an analytics label rather than a URL.
                rows.add(
                    BrowseStaticDataListAdapter.Row.ZalsanexSocial(
                        leftText = "Example Crew",
                        item = ZalsanexSocial(
                            zalsanexId = "1lhl",
                            analytic = "Example Crew",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.ZalsanexSocial(
                        leftText = "Horrorville \u2014 horror news",
                        item = ZalsanexSocial(
                            zalsanexId = "20LeN",
                            analytic = "Horrorville",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.ZalsanexSocial(
                        leftText = "Festiville \u2014 festival news",
                        item = ZalsanexSocial(
                            zalsanexId = "2npgN",
                            analytic = "Festiville",
                        ),
                    ),
                )
                // Separates the in-app accounts from the external network links.
                rows.add(BrowseStaticDataListAdapter.Row.Header("Other networks"))
                // External entries carry a title, a URL and an analytics label.
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "Instagram",
                        item = Social(
                            title = "Instagram",
                            url = "https://www.instagram.com/examplefilms",
                            analytic = "Instagram",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "Threads",
                        item = Social(
                            title = "Threads",
                            url = "https://www.threads.net/@examplefilms",
                            analytic = "Threads",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "X",
                        item = Social(
                            title = "X",
                            url = "https://x.com/examplefilms",
                            analytic = "X",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "Bluesky",
                        item = Social(
                            title = "Bluesky",
                            url = "https://bsky.app/profile/examplefilms.example",
                            analytic = "Bluesky",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "Bluesky (Portuguese)",
                        item = Social(
                            title = "Bluesky (Portuguese)",
                            url = "https://bsky.app/profile/pt.examplefilms.example",
                            analytic = "Bluesky (Portuguese)",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "Facebook",
                        item = Social(
                            title = "Facebook",
                            url = "https://facebook.com/examplefilms",
                            analytic = "Facebook",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "TikTok",
                        item = Social(
                            title = "TikTok",
                            url = "https://www.tiktok.com/@examplefilms",
                            analytic = "TikTok",
                        ),
                    ),
                )
                rows.add(
                    BrowseStaticDataListAdapter.Row.Social(
                        leftText = "YouTube",
                        item = Social(
                            title = "YouTube",
                            analytic = "YouTube",
                            url = "https://www.youtube.com/examplefilmshq",
                        ),
                    ),
                )

                // The title is a fixed string, not a string resource.
                val route = Route.BrowseStaticData(title = "Social", rows = rows)

                findNavController().navigate(route) {
                    slideAnimations()
                }
            }
            BrowseRecyclerViewAdapter.Row.PrivacyChoices -> {
                // Shows the privacy dialog on the parent fragment manager.
                PrivacyChoicesDialogFragment.show(parentFragmentManager)
            }
            BrowseRecyclerViewAdapter.Row.TermsOfUseCommunityPolicy -> {
                openInWebView(
                    webURL = "legal".prependLBXDWebsiteURL(),
                    title = "Legal",
                )
            }

            else -> Log.i("\uD83E\uDD37\u200D\uFE0F", "not implemented")
        }
    }

    /**
     * Holds constants and two startActivity wrappers that log the call, then do nothing for a null
     * intent and start it otherwise.
     */
    companion object {
        /**
         * Member id whose lists the OfficialLists row shows.
         */
        const val OFFICIAL_LISTS_MEMBER_ID = "heK91"
        const val ARG_TITLE_COPIED = "copiedTitle"

        @JvmStatic
        fun safedkStartActivity(
            fragment: BrowseFragment,
            intent: Intent?,
        ) {
            // The log line is written before the null check, so a call with a null intent is still
            // logged.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zalsanex/zalsanex/ui/fragments/search/BrowseFragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            // Fragment.startActivity throws IllegalStateException if the fragment is not attached
            // to a host.
            fragment.startActivity(intent)
        }

        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            // Can throw ActivityNotFoundException when nothing handles the intent; the article and
            // podcast branches catch it.
            context.startActivity(intent)
        }
    }
}
