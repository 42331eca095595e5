/*
 * Shows a list of static rows passed in through the intent and turns a tapped row into navigation.
 * onCreate reads the rows and the title from the extras, binds the rows to a recycler view adapter
 * with this activity as the click listener, and pads the views for system window insets.
 * onItemClick looks at the type of the tapped row's item. A service or release date opens
 * FilmsActivity with a prepared request, a decade row reopens this activity with one row per year,
 * and social rows open a URL or a member profile. The data list is shared between setup and
 * clicks, so a click position indexes the same rows the adapter shows.
 */
package com.zalsanex.zalsanex.ui.activities.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.api.models.ISortablePaginatedRequest
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.ZalsanexSocial
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.Social
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.film.FilmsActivity
import com.zalsanex.zalsanex.ui.activities.member.MemberProfileActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import java.io.Serializable
import java.util.Arrays

class BrowseStaticDataActivity : AbstractZalsanexActivity(), RowSelectionListener {

    override val activityIndicator: ZalsanexSpinner?
        get() = null

    override val coordinatorView: View?
        get() = _binding?.root

    private var _binding: ActivityBrowseBinding? = null

    private var data: List<StaticDataRow>? = null

    private var adapter: BrowseStaticDataRecyclerViewAdapter? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    override val toolbar: Toolbar?
        get() = _binding?.toolbarInclude?.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set ahead of super.onCreate, so the value is already in place for anything the base
        // setup runs.
        trackingScreenName = "Browse deep"

        super.onCreate(savedInstanceState)

        // If no binding exists after the base setup, onCreate returns here and the list, toolbar
        // and insets are never configured.
        val unwrappedBinding = _binding ?: return

        // The extra is read as a generic list and narrowed to StaticDataRow, so elements of other
        // types are dropped; a missing extra leaves data null.
        data = (intent.extras?.getSerializable(ARG_STATIC_DATA) as? List<*>)?.filterIsInstance<StaticDataRow>()

        linearLayoutManager = LinearLayoutManager(this)
        unwrappedBinding.listView.layoutManager = linearLayoutManager

        adapter = BrowseStaticDataRecyclerViewAdapter()

        // The intent must carry ARG_STATIC_DATA for this assertion to hold; the adapter gets the
        // same list that onItemClick indexes by position.
        adapter?.setData(data!!)
        adapter?.setListener(this)
        unwrappedBinding.listView.adapter = adapter

        //region toolbar stuff
        val extras = intent.extras!!
        // Reads the same "ARG_TITLE" key this activity writes when it reopens itself for a decade.
        val title = extras.getString("ARG_TITLE")

        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }

        toolbar?.title = title
        //endregion

        //region insets
        unwrappedBinding.browseView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom
            )
        }

        // The container above takes the top inset, and the list adds the bottom inset to its
        // initial padding so its last rows can scroll clear of the system bar.
        unwrappedBinding.listView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top,
                initialPadding.right,
                initialPadding.bottom + windowInsets.systemWindowInsetBottom
            )
        }
        //endregion
    }

    /**
     * Position maps straight into data, so this relies on the adapter keeping the rows in the
     * order it was given.
     */
    override fun onItemClick(v: View, position: Int) {
        val row = data!![position]
        val item = row.item

        // A null item, or an item of a type not matched below, makes the click do nothing.
        item?.let {
            if (item is Service) {

                val builder = FilmsRequestBuilder()
                // The request is fixed to this service, so the Service filter is disabled in the
                // opened screen.
                builder.setService(item)

                val activity = Intent(v.context, FilmsActivity::class.java)
                activity.putExtra("ARG_TITLE", row.leftText)
                activity.putExtra("ARG_FILMS_REQUEST_BUILDER", builder)
                activity.putExtra(
                    "ARG_DISABLED_FILTERS",
                    Arrays.asList(FilterRecyclerViewAdapter.FilterRow.Service) as Serializable
                )
                openActivity(activity, false)

            } else if (item is ReleaseDate) {
                val releaseDate = item
                val value: Int? = releaseDate.value
                val key: String? = row.key

                // The row key chooses the flow: decade rows expand into years or list unreleased
                // films, and year rows open the film list directly.
                if ("ReleaseDecade" == key) {

                    if (value != null) {
                        val list = ArrayList<ReleaseDate>()

                        // Example: value 1990 gives limit 1999, and the loop adds 1990 through
                        // 1999 as ten rows; the break ends it on the limit before i is incremented
                        // again.
                        val limit = value + 9

                        var i = value
                        while (i <= limit) {
                            list.add(ReleaseDate("" + i, i))
                            if (i == limit) {
                                break
                            }
                            i++
                        }

                        // The "Any" entry keeps the decade's start value plus the extra true
                        // argument, so it can ask for the whole decade.
                        list.add(ReleaseDate("Any", value, true))

                        // Reversed, the list reads Any, 1999, 1998 … 1990.
                        list.reverse()

                        val rows = ArrayList<StaticDataRow>()

                        for (year in list) {
                            // Each title here comes from a year number or "Any", so it is never
                            // null.
                            val staticDataRow = StaticDataRow(year.title!!, year)
                            // Tagging these rows "ReleaseYear" sends taps on them in the new
                            // screen down the year branch below.
                            staticDataRow.key = "ReleaseYear"
                            rows.add(staticDataRow)
                        }

                        val activity = Intent(v.context, BrowseStaticDataActivity::class.java)
                        activity.putExtra("ARG_TITLE", releaseDate.title)
                        activity.putExtra(ARG_STATIC_DATA, rows)
                        openActivity(activity, false)

                    } else {
                        // A decade row with no value lists unreleased films sorted earliest first,
                        // and the period and released filters are locked because the request
                        // already fixes them.
                        val builder = FilmsRequestBuilder()
                        builder.setReleased(RequestFilmWhereReleased.Released.No)
                        val sort = FilmsSort.ReleaseDateEarliestFirst
                        builder.setSort(ISortablePaginatedRequest.SortEnum.FilmsSort(sort))

                        val activity = Intent(v.context, FilmsActivity::class.java)
                        activity.putExtra("ARG_TITLE", row.leftText)
                        activity.putExtra("ARG_FILMS_REQUEST_BUILDER", builder)
                        activity.putExtra(
                            "ARG_DISABLED_FILTERS", Arrays.asList(
                                FilterRecyclerViewAdapter.FilterRow.FilmPeriod,
                                FilterRecyclerViewAdapter.FilterRow.Released
                            ) as Serializable
                        )

                        openActivity(activity, false)
                    }

                } else if ("ReleaseYear" == key) {

                    val activity = Intent(v.context, FilmsActivity::class.java)

                    val builder = FilmsRequestBuilder()
                    // A decade entry filters by decade and is titled from its start value, e.g.
                    // 1990 gives "1990s"; otherwise the single year is used with the row's own
                    // text.
                    if (releaseDate.isDecade) {
                        builder.setFilmDecade(releaseDate)
                        activity.putExtra("ARG_TITLE", value!!.toString() + "s")
                    } else {
                        builder.setFilmYear(releaseDate)
                        activity.putExtra("ARG_TITLE", row.leftText)
                    }
                    activity.putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)

                    activity.putExtra(
                        "ARG_DISABLED_FILTERS",
                        Arrays.asList(FilterRecyclerViewAdapter.FilterRow.FilmPeriod) as Serializable
                    )

                    activity.putExtra("ARG_FILMS_REQUEST_BUILDER", builder)
                    openActivity(activity, false)
                }
            } else if (item is Social) {
                val social = item
                // The social open is logged before the URL is opened.
                TrackEvent.OpenedSocial(social.analytic).log()
                openUrlInChrome(social.url, true)
            } else if (item is ZalsanexSocial) {
                val social = item
                TrackEvent.OpenedSocial(social.analytic).log()
                // Opens the member profile for this social entry's zalsanexId.
                openActivity(MemberProfileActivity::class.java, false, social.zalsanexId)
            }
        }

    }

    /**
     * Stores the binding that onCreate and the view getters read; the non-null assertion holds
     * because it was assigned on the line before.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        _binding = ActivityBrowseBinding.inflate(inflater, parent, attachToRoot)
        return _binding!!.root
    }

    companion object {
        /**
         * The single key used both to read the rows in onCreate and to pass the year rows to a new
         * instance of this activity.
         */
        val ARG_STATIC_DATA = "ARG_STATIC_DATA"
    }
}
