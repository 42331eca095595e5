/*
 * Shows the browse screen: a list of fixed entries plus a search field in the toolbar that swaps
 * the list for a search results fragment. Typed text goes into SearchViewModel, and the view
 * model's search events write text back into the field. The same view model's service list decides
 * whether a video store row is added and supplies the rows for the service and video store
 * entries. A tap on a row leads to one of three things: a films screen with a prepared request
 * builder, a static data screen with a prepared row list, or a web page. The view binding is
 * created in setupViewBinding and read through the nullable _binding everywhere else.
 */
package com.zalsanex.zalsanex.ui.activities.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.navigation.NavigationView
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.ISortablePaginatedRequest
import com.zalsanex.zalsanex.api.utilities.prependLBXDWebsiteURL
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.extensions.isVideoStore
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.ZalsanexSocial
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.Social
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.SearchViewModel
import com.zalsanex.zalsanex.ui.activities.film.FilmsActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.search.SearchFragment
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.BrowseRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.launch

class BrowseActivity : AbstractZalsanexActivity(), RowSelectionListener {
    /**
     * Kept so that onItemClick can map a position to a row and the services collector can add the
     * video store row.
     */
    private var adapter: BrowseRecyclerViewAdapter? = null
    private var searchFragment: SearchFragment? = null
    /**
     * Null until setupViewBinding runs; helpers and overridden getters read it with a null check
     * rather than assuming it exists.
     */
    private var _binding: ActivityBrowseBinding? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned in onCreate after the binding check; the menu setup and the click handlers read it
     * afterwards.
     */
    private lateinit var searchModel: SearchViewModel

    /**
     * Runs when the search action collapses, putting the browse list back in place of the search
     * results.
     */
    private fun hideSearchWrapper() {
        val binding = _binding ?: return
        binding.listView.visibility = View.VISIBLE
        binding.searchResultsWrapper.visibility = View.GONE
    }

    /**
     * Runs when the search action expands, so the results fragment is visible while the user
     * types.
     */
    private fun showSearchWrapper() {
        val binding = _binding ?: return
        binding.listView.visibility = View.GONE
        binding.searchResultsWrapper.visibility = View.VISIBLE
    }

    /**
     * Called on every text change, so the view model sees each partial query, not only submitted
     * ones.
     */
    private fun updateSearchResults(text: String) {
        searchModel.setSearchText(text)
    }

    /**
     * No spinner is supplied for this screen.
     */
    override val activityIndicator: ZalsanexSpinner?
        get() = null

    override val coordinatorView: View?
        get() = _binding?.root

    override val toolbar: Toolbar?
        get() = _binding?.toolbarInclude?.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that the screen value is already in place while the base
        // class's onCreate runs.
        trackingScreen = TrackScreen.Browse
        super.onCreate(savedInstanceState)

        // Nothing below runs unless _binding has been assigned by the time super.onCreate returns.
        val binding = _binding ?: return

        searchModel = ViewModelProvider(this)[SearchViewModel::class.java]
        linearLayoutManager = LinearLayoutManager(this)
        binding.listView.apply {
            layoutManager = linearLayoutManager
            // The adapter is wired to this activity as its row listener and also stored in the
            // field, since later code reaches it through that field.
            adapter = BrowseRecyclerViewAdapter().also {
                it.listener = this@BrowseActivity
                this@BrowseActivity.adapter = it
            }
        }

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setTitle(R.string.search_title)

        binding.toolbarInclude.toolbar.setTitle(R.string.search_title)

        // Padding is rebuilt from the padding captured at first layout, so applying insets again
        // sets it instead of adding to it; only the top gets the system inset here.
        binding.browseView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom
            )
        }
        // The list gets the system bottom inset instead, so its last rows can scroll clear of the
        // bottom system bar.
        binding.listView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top,
                initialPadding.right,
                initialPadding.bottom + windowInsets.systemWindowInsetBottom
            )
        }

        // The results fragment is placed in the hidden wrapper from the start; expanding the
        // search action only changes visibility.
        supportFragmentManager.beginTransaction()
            .replace(binding.searchResultsWrapper.id, SearchFragment.newInstance().also { searchFragment = it })
            .commit()

        // The fetch starts for every member, but only members with video store access collect the
        // result below.
        searchModel.fetchFilmServiceList()
        if(CurrentMemberManager.currentMemberAccount?.canAccessVideoStore == true) {
            lifecycleScope.launch {
                // The collector runs inside lifecycleScope, so it keeps receiving lists until the
                // activity is destroyed; each list that contains a video store service calls
                // addVideoStoreRow again.
                searchModel.services.collect { services ->
                    val hasVideoStore = services.firstOrNull { it.id.isVideoStore() } != null
                    if (hasVideoStore) {
                        adapter?.addVideoStoreRow()
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main, menu)

        // The search action's expand and collapse callbacks toggle between the browse list and the
        // results wrapper.
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                hideSearchWrapper()
                // Returning true lets the action view collapse; false would keep it expanded.
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                showSearchWrapper()
                return true
            }
        })

        // Connects the SearchView to the searchable configuration registered for this activity's
        // component.
        val searchManager = this.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only hides the keyboard, because results are already refreshed on
                // each change.
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                updateSearchResults(newText)
                return true
            }
        })

        // Text pushed by the view model is written into the field on the main thread, and the
        // subscription ends on ON_DESTROY.
        searchModel.searchEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                // false means setting the text does not count as a submit; the text change can
                // still reach onQueryTextChange and pass the same text back to the view model.
                searchView.setQuery(it, false)
            }

        return true
    }

    override fun onItemClick(v: View, position: Int) {
        val adapter = adapter ?: return
        // The row is looked up by adapter position, so rows must match what the adapter shows; a
        // row added later shifts the positions after it.
        val row = adapter.rows[position]
        when (row) {
            BrowseRecyclerViewAdapter.Row.Genre -> {
                openActivity(Intent(v.context, BrowseByActivity::class.java), false)
            }

            BrowseRecyclerViewAdapter.Row.MostPopular -> {
                // Popularity sort with no other constraint.
                val builder = FilmsRequestBuilder().also {
                    it.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.FilmPopularity)
                }
                // Sort is disabled on the films screen because the sort is already fixed to
                // popularity here.
                val disabledFilters = ArrayList<FilterRecyclerViewAdapter.FilterRow>().also {
                    it.add(FilterRecyclerViewAdapter.FilterRow.Sort)
                }
                openActivity(
                    Intent(v.context, FilmsActivity::class.java).apply {
                        putExtra("ARG_FILMS_REQUEST_BUILDER", builder as Serializable)
                        putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                        putExtra("ARG_DISABLED_FILTERS", disabledFilters as Serializable)
                        // Every films entry sets this flag, along with a builder and a capitalized
                        // title.
                        putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
                    },
                    false
                )
            }

            // Fixes the sort to average rating, high to low, but unlike Most Popular passes no
            // disabled filters.
            BrowseRecyclerViewAdapter.Row.HighestRated -> {
                val builder = FilmsRequestBuilder().also {
                    it.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.AverageRatingHighToLow)
                }
                openActivity(
                    Intent(v.context, FilmsActivity::class.java).apply {
                        putExtra("ARG_FILMS_REQUEST_BUILDER", builder as Serializable)
                        putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                        putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
                    },
                    false
                )
            }

            BrowseRecyclerViewAdapter.Row.ReleaseDate -> {
                // Decades run from 1870 to the current year in steps of ten. For a current year of
                // 1895 the loop adds 1870s, 1880s and 1890s; 1900 is past the limit and stops it.
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val intervalList = mutableListOf<ReleaseDate>()
                var year = 1870
                while (year <= currentYear) {
                    intervalList.add(ReleaseDate("${year}s", year, true))
                    year += 10
                }
                // Upcoming has no year and is added last, so the reverse below puts it first,
                // followed by the newest decade down to 1870s.
                intervalList.add(ReleaseDate("Upcoming", null))

                intervalList.reverse()

                val rows = arrayListOf<StaticDataRow>()

                // Titles come from the literals above, so the non-null assertion holds; every row
                // gets the same key, ReleaseDecade.
                for (interval in intervalList) {
                    rows.add(
                        StaticDataRow(interval.title!!, interval)
                            .apply { key = "ReleaseDecade" }
                    )
                }

                openActivity(Intent(v.context, BrowseStaticDataActivity::class.java).apply {
                    putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                    putExtra(BrowseStaticDataActivity.ARG_STATIC_DATA, rows as Serializable)
                }, false)
            }

            // Sorted by popularity and limited to unreleased films; the filter rows for release
            // state, period and sort are passed as disabled.
            BrowseRecyclerViewAdapter.Row.MostAnticipated -> {
                val builder = FilmsRequestBuilder().also {
                    it.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.FilmPopularity)
                    it.released = RequestFilmWhereReleased.Released.No
                }

                openActivity(
                    Intent(v.context, FilmsActivity::class.java).apply {
                        putExtra("ARG_FILMS_REQUEST_BUILDER", builder as Serializable)
                        putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                        putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
                        putExtra("ARG_DISABLED_FILTERS", arrayListOf<FilterRecyclerViewAdapter.FilterRow>().also {
                            it.add(FilterRecyclerViewAdapter.FilterRow.Released)
                            it.add(FilterRecyclerViewAdapter.FilterRow.FilmPeriod)
                            it.add(FilterRecyclerViewAdapter.FilterRow.Sort)
                        } as Serializable)
                    },
                    false
                )
            }

            // Sorted by earliest release among unreleased films, so the popularity sort row is
            // also passed as disabled.
            BrowseRecyclerViewAdapter.Row.OpeningSoon -> {
                val builder = FilmsRequestBuilder().also {
                    it.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.ReleaseDateEarliestFirst)
                    it.released = RequestFilmWhereReleased.Released.No
                }

                openActivity(
                    Intent(v.context, FilmsActivity::class.java).apply {
                        putExtra("ARG_FILMS_REQUEST_BUILDER", builder as Serializable)
                        putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                        putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
                        putExtra("ARG_DISABLED_FILTERS", arrayListOf<FilterRecyclerViewAdapter.FilterRow>().also {
                            it.add(FilterRecyclerViewAdapter.FilterRow.Sort)
                            it.add(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)
                            it.add(FilterRecyclerViewAdapter.FilterRow.Released)
                            it.add(FilterRecyclerViewAdapter.FilterRow.FilmPeriod)
                        } as Serializable)
                    },
                    false
                )
            }

            BrowseRecyclerViewAdapter.Row.Service -> {
                openActivity(Intent(v.context, BrowseStaticDataActivity::class.java).apply {
                    val services = ArrayList<StaticDataRow>()

                    // Read as a snapshot at tap time; if no list has arrived yet and it is empty,
                    // only the footer row is sent.
                    val serviceList = searchModel.services.value

                    // Counts every service whose id starts with my-services, including
                    // my-services-all, to decide on the header and the label for the All row.
                    val myServices = serviceList.filter {
                        it.id.startsWith("my-services")
                    }

                    // Only group personal services under a header when there are several of them
                    if (myServices.size > 1) {
                        services.add(
                            StaticDataRow(getString(R.string.my_services), "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT")
                        )
                    }

                    // Holds the previous entry so that the by-service header goes in only where an
                    // entry starting with my- is followed by a service that does not start with
                    // my-services.
                    var lastMyService: Service? = null
                    for (myService in serviceList) {
                        // With ids my-services-all, my-services-a, my-services-b and x, the list
                        // becomes: my services header, All, a, b, by service header, x, footer.
                        // With my-services-all alone there is no header and the row keeps the
                        // service's own name.
                        if (myService.id == "my-services-all") {
                            if (myServices.size > 1) {
                                services.add(
                                    StaticDataRow(getString(R.string.all), myService)
                                )
                            } else {
                                services.add(StaticDataRow(myService.name, myService))
                            }
                        } else {
                            // Personal services other than the All entry skip the header check but
                            // still fall through to the row add below.
                            if (myService.id.startsWith("my-services")) {
                                // ignore
                            } else {
                                if (lastMyService != null && lastMyService.id.startsWith("my-")) {
                                    services.add(
                                        StaticDataRow(
                                            getString(R.string.by_service),
                                            "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT"
                                        )
                                    )
                                }
                            }
                            // Every service in the list gets a row, in the order the view model
                            // holds them.
                            services.add(StaticDataRow(myService.name, myService))
                        }
                        lastMyService = myService
                    }

                    // A footer marker always ends the list, whatever the service count.
                    services.add(StaticDataRow("", "FOOTER_ITEM_OBJECT"))
                    putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                    // Header and footer rows carry marker strings where service rows carry a
                    // Service object.
                    putExtra(BrowseStaticDataActivity.ARG_STATIC_DATA, services as Serializable)
                }, false)
            }

            BrowseRecyclerViewAdapter.Row.News -> {
                openUrlInChrome(prependLBXDWebsiteURL("journal"))
            }

            BrowseRecyclerViewAdapter.Row.Podcast -> {
                // Passes an extra true argument, unlike the site paths above, which are built with
                // prependLBXDWebsiteURL.
                openUrlInChrome("https://show.filmapp.example", true)
            }

            BrowseRecyclerViewAdapter.Row.Showdown -> {
                openUrlInChrome(prependLBXDWebsiteURL("showdown"))
            }

            BrowseRecyclerViewAdapter.Row.YearInReview -> {
                openUrlInChrome(prependLBXDWebsiteURL("year-in-review"))
            }

            BrowseRecyclerViewAdapter.Row.VideoStore -> {
                // Uses the same video store test that decided whether this row was added.
                val videoStore = searchModel.services.value.firstOrNull { it.id.isVideoStore() }
                // If the current list no longer holds a video store service, the tap does nothing.
                if (videoStore != null) {
                    browse(videoStore, getString(R.string.video_store))
                }
            }

            BrowseRecyclerViewAdapter.Row.About -> {
                openUrlInChrome(prependLBXDWebsiteURL("about"))
            }

            BrowseRecyclerViewAdapter.Row.Social -> {
                openActivity(Intent(v.context, BrowseStaticDataActivity::class.java).apply {
                    // A fixed list, not fetched: three in-app social entries by id, then a header,
                    // then outside networks with their page addresses.
                    val social = ArrayList<StaticDataRow>()
                    // The in-app entries carry short id strings with their names; the outside
                    // networks below use Social with a name, address and label instead.
                    social.add(
                        StaticDataRow(
                            "Filmapp Crew",
                            ZalsanexSocial("1lhl", "Filmapp Crew")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Horrorville \u2014 horror news",
                            ZalsanexSocial("20LeN", "Horrorville")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Festiville \u2014 festival news",
                            ZalsanexSocial("2npgN", "Festiville")
                        )
                    )

                    // Header marker that splits the in-app entries from the outside networks.
                    social.add(
                        StaticDataRow("Other networks", "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT")
                    )

                    social.add(
                        StaticDataRow(
                            "Instagram",
                            Social("Instagram", "https://www.instagram.com/filmapp", "Instagram")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Threads",
                            Social("Threads", "https://www.threads.net/@filmapp", "Threads")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "X",
                            Social("X", "https://x.com/filmapp", "X")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Bluesky",
                            Social("Bluesky", "https://bsky.app/profile/filmapp.example", "Bluesky")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Bluesky (Portuguese)",
                            Social("Bluesky (Portuguese)", "https://bsky.app/profile/pt.filmapp.example", "Bluesky (Portuguese)")
                        )
                    )
                    social.add(
                        StaticDataRow(
                            "Facebook",
                            Social("Facebook", "https://facebook.com/filmapp", "Facebook")
                        )
                    )

                    social.add(
                        StaticDataRow(
                            "TikTok",
                            Social("TikTok", "https://www.tiktok.com/@filmapp", "TikTok")
                        )
                    )

                    social.add(
                        StaticDataRow(
                            "YouTube",
                            Social("YouTube", "https://www.youtube.com/filmapphq", "YouTube")
                        )
                    )

                    putExtra("ARG_TITLE", StringTransformations.capitalize(row.label))
                    putExtra(BrowseStaticDataActivity.ARG_STATIC_DATA, social as Serializable)
                }, false)
            }

            BrowseRecyclerViewAdapter.Row.GiftGuide -> {
                openUrlInChrome(prependLBXDWebsiteURL("gift-guide"))
            }

            BrowseRecyclerViewAdapter.Row.Merch -> {
                // Passes the same extra true argument as the podcast entry above.
                openUrlInChrome("https://store.filmapp.example/", true)
            }

            BrowseRecyclerViewAdapter.Row.Contact -> {
                openUrlInChrome(prependLBXDWebsiteURL("contact"))
            }

            else -> {
                // Rows with no branch here are only logged and open nothing.
                Log.i("\uD83E\uDD37\u200D\uFE0F", "not implemented")
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Set after super.onPostCreate, then the search item is highlighted if the drawer exists.
        navigationDrawerActivity = true
        if (navigationView != null) {
            navigationView!!.setCheckedItem(R.id.nav_search)
        }
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        // The only place _binding is assigned; the parent and attach flag are passed through
        // unchanged.
        _binding = ActivityBrowseBinding.inflate(inflater, parent, attachToRoot)
        return _binding!!.root
    }
}
