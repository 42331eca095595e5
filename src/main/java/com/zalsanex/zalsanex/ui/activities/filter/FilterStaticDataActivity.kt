/*
 * Shows a single-choice list of rows that arrive in the launching intent, and applies the tapped
 * row to a serializable request builder that goes back to the caller as the activity result.
 * onCreate reads the rows and the builder from the extras and hands them to the adapter.
 * onItemClick branches on the type of the row's item, sets the matching field on the builder and
 * finishes with RESULT_OK. Popularity sort groups and release decades instead build a child row
 * list and relaunch this same activity with FLAG_ACTIVITY_FORWARD_RESULT, so the nested choice
 * reaches the first caller. Choosing a poster mode also sends a member settings update, whose
 * outcome is posted to FilterActivity.settingsUpdateLiveData.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.PosterMode
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.code
import com.zalsanex.zalsanex.api.models.ISortablePaginatedRequest
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.databinding.ActivityFilterBinding
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.helpers.setTaggedBy
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilterStaticDataRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import java.io.Serializable
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers itself with the adapter as the RowSelectionListener, so row taps arrive in onItemClick
 * with an adapter position.
 */
class FilterStaticDataActivity : AbstractZalsanexActivity(), RowSelectionListener {

    private var _binding: ActivityFilterBinding? = null
    /**
     * Rows decoded from ARG_STATIC_DATA. onItemClick indexes this list by adapter position, so it
     * must stay the same list that was passed to the adapter.
     */
    private var data: List<StaticDataRow>? = null
    private var adapter: FilterStaticDataRecyclerViewAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    companion object {
        private const val TAG = "FilterStaticDataActivity"
        /**
         * Extra keys for the launch intent. Both are read with !! on the extras, so callers must
         * supply them. The result comes back under a different key, "ARG_REQUEST_BUILDER".
         */
        val ARG_STATIC_DATA = "ARG_STATIC_DATA"
        val ARG_BUILDER = "ARG_BUILDER"
    }

    /**
     * Like the other view overrides below, this returns null until setupViewBinding has stored the
     * binding.
     */
    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return _binding?.loadingSpinner
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // onCreate does its list and toolbar setup only once _binding has been set here.
        _binding = ActivityFilterBinding.inflate(inflater, parent, attachToRoot)
        return _binding!!.root
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // Save returns the builder from the launch extras unchanged. If the extra is not a
                // RequestBuilder, the activity finishes without setting a result.
                intent.extras!!.let {
                    val builder = it.getSerializable(ARG_BUILDER) as? RequestBuilder<*>
                    builder?.let {
                        setResultAndFinishCurrentActivity(it)
                    } ?: run { finish() }
                }
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun setResultAndFinishCurrentActivity(requestBuilder: RequestBuilder<*>) {
        val result = Intent()
        // The caller must read the result under "ARG_REQUEST_BUILDER", not ARG_BUILDER.
        result.putExtra("ARG_REQUEST_BUILDER", requestBuilder)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Sends only the poster mode code. The coroutine runs on GlobalScope with the Main dispatcher,
     * so it is not cancelled by the finish() that follows right after the call. Its outcome goes
     * to FilterActivity's shared LiveData, not to this activity's views.
     */
    private fun updatePosterMode(posterMode: PosterMode) {
        // Request object
        val request = MemberSettingsUpdateRequest(
            posterMode = posterMode.code
        )

        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                // getOrThrow sends transport failures to onFailure. The 403 and 400 statuses are
                // rethrown as CommonThrowable, so only a 200 body reaches onSuccess.
                val response = ZalsanexAPIManager.shared().meAPI.update(request).getOrThrow()

                when (response) {
                    is MeApi.UpdateResponseStatus._200 -> {
                        response.value
                    }

                    is MeApi.UpdateResponseStatus._403 -> {
                        throw CommonThrowable.Forbidden(response.value)
                    }
                    is MeApi.UpdateResponseStatus._400 -> {
                        throw CommonThrowable.BadRequest(response.value)
                    }
                }
            }.onSuccess { response ->

                var errors = false

                // String join $messages
                val info = response.messages.joinToString(transform = { message ->

                    if (message.type == MemberSettingsUpdateMessage.Type.Error) {
                        // Any message of type Error sets the flag. joinToString uses its default
                        // ", " separator, so messages titled "A" and "B" give "A, B".
                        errors = true
                    }

                    // Convert to title
                    message.title
                })

                // Any message at all produces an Error event, even with no Error-type message. For
                // example, a single informational message posts an Error event and then an
                // AccountUpdated event.
                if (errors || info.isNotEmpty()) {
                    FilterActivity.settingsUpdateLiveData.postValue(FilterActivity.SettingsEvent.Error(info))
                }

                if (!errors) {
                    val updatedStats = response.data

                    // With no error messages, the returned data replaces the current member before
                    // the AccountUpdated event is posted.
                    CurrentMemberManager.signIn(updatedStats)
                    FilterActivity.settingsUpdateLiveData.postValue(FilterActivity.SettingsEvent.AccountUpdated(updatedStats))

                }

            }.onFailure { error ->
                val message = error.localizedMessage ?: "Something went wrong, please try again"
                // Falls back to a generic text when the throwable has no localized message.
                Log.w(TAG, message)

                FilterActivity.settingsUpdateLiveData.postValue(FilterActivity.SettingsEvent.Error(message))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Filtering deep"
        super.onCreate(savedInstanceState)

        // Everything below is skipped if the binding was never created.
        _binding?.let { binding ->
            data = this.intent.extras!!.getSerializable(ARG_STATIC_DATA).let { staticData ->
                if (staticData is List<*>) {
                    // Elements that are not StaticDataRow are dropped. An extra that is not a List
                    // leaves data null.
                    staticData.mapNotNull { it as? StaticDataRow }
                } else {
                    null
                }
            }

            // Create the layout manager
            linearLayoutManager = LinearLayoutManager(this)
            binding.listView.layoutManager = linearLayoutManager

            // A hard cast, so the screen can only open when a RequestBuilder is supplied under
            // ARG_BUILDER.
            val builder = this.intent.extras!!.getSerializable(ARG_BUILDER) as RequestBuilder<*>

            val adapter = FilterStaticDataRecyclerViewAdapter(builder).apply {
                setData(this@FilterStaticDataActivity.data!!)

                // Sort builders pass their current sort so the adapter can mark it. That sort must
                // be non-null here.
                if (builder is RequestSort<*>) {
                    val sort = builder.sort!!
                    setSort(sort)
                }

                setListener(this@FilterStaticDataActivity)
            }

            binding.listView.adapter = adapter
            this.adapter = adapter

            // ARG_TITLE serves as the toolbar title and also, in onItemClick, names the filter to
            // clear when a row has no item.
            val title = this.intent.extras!!.getString("ARG_TITLE")

            // Setup toolbar.
            setSupportActionBar(binding.toolbarInclude.toolbar)

            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                it.title = title
            }

            // The title is set on the toolbar itself as well as on the support action bar.
            binding.toolbarInclude.toolbar.title = title
        }
    }

    /**
     * The position indexes data directly. The builder is read again from the extras on every tap.
     */
    override fun onItemClick(v: View, position: Int) {
        val row = data!![position]

        val builder = intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>

        // A row with a null item, or a missing builder, falls through to the clearing branch
        // below.
        if (builder != null && row.item != null) {

            // The first matching item type wins. If the builder cannot be cast to the interface
            // that type needs, nothing happens and the screen stays open.
            when (row.item) {
                is Genre -> {
                    (builder as? RequestGenre)?.let { requestGenre ->
                        requestGenre.includeGenre = setOf(row.item as Genre)
                        setResultAndFinishCurrentActivity(requestGenre)
                    }
                }

                is PosterMode -> {
                    // Cast to poster mode, let's save it!

                    updatePosterMode(row.item as PosterMode)

                    // Assume it is going to work and finish without waiting for the update.
                    setResultAndFinishCurrentActivity(builder)
                }

                is Service -> {
                    (builder as? RequestService)?.let { requestService ->
                        requestService.service = row.item as Service
                        setResultAndFinishCurrentActivity(requestService)
                    }
                }

                is ISortablePaginatedRequest.SortEnum -> {
                    (builder as? RequestSort<*>)?.let { requestSort ->
                        requestSort.sort = row.item as ISortablePaginatedRequest.SortEnum
                        setResultAndFinishCurrentActivity(requestSort)
                    }
                }

                is RequestListWherePublished.Published -> {
                    (builder as? RequestListWherePublished)?.let { requestWherePublished ->
                        requestWherePublished.setPublished(row.item as RequestListWherePublished.Published)
                        setResultAndFinishCurrentActivity(requestWherePublished)
                    }
                }

                is PopularitySortGroupCollection -> {
                    (builder as? SortGroupable<*>)?.let {
                        // Flattens the collection into a header row per group, whose item is the
                        // string "HEADER_ITEM_OBJECT", followed by one row per sort option. For
                        // example, two groups of three options give eight rows.
                        val sortGroupCollection = row.item as PopularitySortGroupCollection
                        val data = mutableListOf<StaticDataRow>()
                        sortGroupCollection.options.forEach { sortGroup ->
                            data.add(
                                StaticDataRow(
                                    title = sortGroup.categoryLabel!!,
                                    item = "HEADER_ITEM_OBJECT"
                                )
                            )
                            sortGroup.options.forEach { sortOption ->
                                val isSelected = (builder as RequestSort<*>).sort == sortOption
                                val sortLabel: String = SortHelper.labelForSort(sortOption)!!
                                data.add(
                                    StaticDataRow(
                                        title = sortLabel,
                                        item = sortOption,
                                        selected = isSelected
                                    )
                                )
                            }
                        }
                        // Have to create a new view controller/activity to show the group. Horrible.
                        val intent = Intent(v.context, FilterStaticDataActivity::class.java).apply {
                            // A titleLabel of "Film" gives the title "Film Popularity".
                            putExtra("ARG_TITLE", "${sortGroupCollection.titleLabel} Popularity")
                            // mutableListOf returns a java.util.ArrayList, so the row list can
                            // travel as a Serializable extra.
                            putExtra(ARG_STATIC_DATA, data as Serializable)
                            putExtra(ARG_BUILDER, builder as Serializable)
                            // With FORWARD_RESULT, the child's setResult goes to whoever launched
                            // this activity. finish() then removes this level, so leaving the
                            // child returns straight to that caller.
                            setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        }
                        startActivity(intent)
                        finish()
                    }
                }

                is TaggedBy -> {
                    (builder as? RequestTaggedBy)?.let { requestTaggedBy ->
                        requestTaggedBy.setTaggedBy(row.item as TaggedBy)

                        setResultAndFinishCurrentActivity(requestTaggedBy)
                    }
                }

                is FilmMemberRelationship -> {
                    (builder as? RequestFilmMemberRelationship<*>)?.let { requestFilmMemberRelationship ->
                        val mediaMemberRelationshipFilterItem = row.item as FilmMemberRelationship

                        requestFilmMemberRelationship.setFilmRelationship(mediaMemberRelationshipFilterItem)

                        setResultAndFinishCurrentActivity(requestFilmMemberRelationship)
                    }
                }

                is ReleaseDate -> {
                    (builder as? RequestFilmPeriod<*>)?.let { radioRequestFilmPeriod ->
                        val selectedReleaseDate = row.item as ReleaseDate
                        val selectedValue = selectedReleaseDate.value
                        val currentKey = row.key

                        // "ReleaseDecade" rows open a year picker for that decade. "ReleaseYear"
                        // rows, built below, apply the choice.
                        if ("ReleaseDecade" == currentKey) {

                            // This is a decade.

                            // If the value is null, they selected All
                            selectedValue?.let { decadeStart ->

                                // List of years
                                val years = mutableListOf<ReleaseDate>()

                                // The range is inclusive, giving ten years. A decade starting at
                                // 1990 yields 1990 through 1999.
                                for (i in decadeStart..decadeStart + 9) {
                                    years.add(ReleaseDate(i.toString(), i))
                                }

                                // Adds an "Any" entry that carries the decade start and is flagged
                                // as a decade. After the reverse it comes first, so the order is
                                // Any, 1999, ..., 1990: eleven rows.
                                years.add(ReleaseDate("Any", decadeStart, true))

                                Collections.reverse(years)

                                val data = mutableListOf<StaticDataRow>()

                                years.forEach { date ->
                                    val filterSelected: Boolean = if (date.isDecade) {
                                        // The decade entry is checked against filmDecade and
                                        // single years against filmYear.
                                        date == radioRequestFilmPeriod.filmDecade
                                    } else {
                                        date == radioRequestFilmPeriod.filmYear
                                    }
                                    data.add(
                                        StaticDataRow(
                                            title = date.title!!,
                                            item = date,
                                            selected = filterSelected
                                        ).apply {
                                            // Keys the child rows so that a tap in the relaunched
                                            // screen takes the "ReleaseYear" branch.
                                            key = "ReleaseYear"
                                        }
                                    )
                                }

                                // Have to create a new view controller/activity to show the group. Horrible.
                                val intent = Intent(v.context, FilterStaticDataActivity::class.java).apply {
                                    putExtra("ARG_TITLE", selectedReleaseDate.title)
                                    putExtra(ARG_STATIC_DATA, data as Serializable)
                                    putExtra(ARG_BUILDER, radioRequestFilmPeriod as Serializable)
                                    setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                }
                                startActivity(intent)

                                finish()

                            } ?: run {
                                // A decade row with a null value means All, which clears both
                                // decade and year before returning.
                                radioRequestFilmPeriod.filmDecade = ReleaseDate.all
                                radioRequestFilmPeriod.filmYear = ReleaseDate.all
                                setResultAndFinishCurrentActivity(radioRequestFilmPeriod)
                            }
                        } else if ("ReleaseYear" == currentKey) {

                            // This is a year.

                            if (selectedReleaseDate.isDecade) {
                                // Only one of the two is ever left set. "Any" keeps the decade and
                                // clears the year, while a specific year clears the decade.
                                radioRequestFilmPeriod.filmYear = ReleaseDate.all
                                radioRequestFilmPeriod.filmDecade = selectedReleaseDate
                            } else {
                                radioRequestFilmPeriod.filmDecade = ReleaseDate.all
                                radioRequestFilmPeriod.filmYear = selectedReleaseDate
                            }

                            setResultAndFinishCurrentActivity(radioRequestFilmPeriod)
                        }
                    }
                }
            }

        } else {

            // No item or no builder: clear the filter named by the title.

            val title = intent.extras!!.getString("ARG_TITLE")

            title?.let {
                // The title is matched against the filter row labels. Genre clears includeGenre
                // and Service clears service. Any other title does nothing, and the screen stays
                // open.
                if (title == FilterRecyclerViewAdapter.FilterRow.Genre.label) {
                    (builder as? RequestGenre)?.let {
                        it.includeGenre = null
                        setResultAndFinishCurrentActivity(it)
                    }
                }

                if (title == FilterRecyclerViewAdapter.FilterRow.Service.label) {
                    (builder as? RequestService)?.let {
                        it.service = null
                        setResultAndFinishCurrentActivity(it)
                    }
                }
            }
        }
    }
}
