/*
 * Lets the user choose how log-entry requests are filtered by rating: any, not rated, rated at one
 * value, or rated in a range. onCreate reads the incoming builder from the intent and marks which
 * of four StaticDataRow rows is selected. It also seeds the adapter's RatedOptionData from the
 * builder's rated, minRating and maxRating. Clicks on All or NotRated write the builder back and
 * finish at once. Other choices only move the row selection and wait for the save action, which
 * copies the adapter's option and ratings into the builder and returns it with RESULT_OK under
 * "ARG_REQUEST_BUILDER".
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityFilterBinding
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.FilterByRatingRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

/**
 * Request entries that were or weren't rated, if rated allows filtering by a single rating or a range.
 *
 * Activity with navigation toolbar
 */
class FilterByRatingActivity : AbstractZalsanexActivity(), RowSelectionListener {
    /**
     * Assigned only in setupViewBinding; the view getters below return null until then.
     */
    private var _binding: ActivityFilterBinding? = null
    override val coordinatorView: View?
        get() = _binding?.root
    override val toolbar: Toolbar?
        get() = _binding?.toolbarInclude?.toolbar
    override val activityIndicator: ZalsanexSpinner?
        get() = _binding?.loadingSpinner

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    private var adapter: FilterByRatingRecyclerViewAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Four rows in fixed order (Any, No, Yes, Rated in range); onItemClick maps a clicked position
     * onto this order when it moves the selection.
     */
    private var data: MutableList<StaticDataRow>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Filtering by rating"
        super.onCreate(savedInstanceState)
        // If no binding was inflated during super.onCreate, the list and toolbar are never set up.
        val binding = _binding ?: return

        val args = intent.extras
        // The builder extra is required: args and builder are force-unwrapped here and below, so a
        // missing extra throws.
        val builder = args!!.getSerializable(FilterStaticDataActivity.ARG_BUILDER) as RequestLogEntryWhereRated?

        // create data
        data = ArrayList()
        val any = StaticDataRow("Any", RequestLogEntryWhereRated.Rated.All)
        data!!.add(any)
        val no = StaticDataRow(RequestLogEntryWhereRated.Rated.No.label, RequestLogEntryWhereRated.Rated.No)
        data!!.add(no)
        val yes = StaticDataRow(RequestLogEntryWhereRated.Rated.Yes.label, RequestLogEntryWhereRated.Rated.Yes)
        data!!.add(yes)
        // This row shares Rated.Yes with the previous row, so the two are told apart by leftText
        // and by comparing min and max, not by item.
        val range = StaticDataRow("Rated in range", RequestLogEntryWhereRated.Rated.Yes)
        data!!.add(range)

        // Marks the preselected row. For Rated.Yes with minRating 3 and maxRating 3, only the row
        // whose leftText is "Rated" is selected; with 2 and 4, only "Rated in range" is. Otherwise
        // the row whose item equals builder.rated is selected, so Rated.No selects just the No
        // row.
        for (r in data!!) {
            var b = false
            if (builder!!.rated == RequestLogEntryWhereRated.Rated.Yes) {
                if (builder.minRating == builder.maxRating)
                    b = r.leftText == "Rated"
                else
                    b = r.leftText == "Rated in range"
            } else {
                b = builder.rated == r.item
            }
            r.isSelected = b
        }

        // create adapter
        linearLayoutManager = LinearLayoutManager(this)
        binding.listView.setLayoutManager(linearLayoutManager)
        // This local val shadows the data property; this.data below still refers to the row list.
        val data = FilterByRatingRecyclerViewAdapter.RatedOptionData()
        // Equal min and max, including both null, count as a single rating; different values count
        // as a range.
        when (builder!!.rated) {
            RequestLogEntryWhereRated.Rated.All -> data.ratedOption = FilterByRatingRecyclerViewAdapter.RatedOption.All
            RequestLogEntryWhereRated.Rated.No -> data.ratedOption = FilterByRatingRecyclerViewAdapter.RatedOption.NotRated
            RequestLogEntryWhereRated.Rated.Yes -> {
                data.minRating = builder.minRating
                data.maxRating = builder.maxRating
                if (builder.minRating == builder.maxRating)
                    data.ratedOption = FilterByRatingRecyclerViewAdapter.RatedOption.Rated
                else
                    data.ratedOption = FilterByRatingRecyclerViewAdapter.RatedOption.RatedInRange
            }
        }
        adapter = FilterByRatingRecyclerViewAdapter(data, this)
        adapter!!.setData(this.data as ArrayList<StaticDataRow>)
        adapter!!.setListener(this)
        binding.listView.setAdapter(adapter)

        // setup toolbar
        val title = intent!!.extras!!.getString(ARG_TITLE)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            supportActionBar!!.title = title
        }
        binding.toolbarInclude.toolbar.title = title
    }

    /**
     * The result goes back under "ARG_REQUEST_BUILDER", not under the ARG_BUILDER key used to read
     * the input.
     */
    private fun setResultAndFinish(builder: LogEntriesRequestBuilder) {
        val intent = Intent()
        intent.putExtra("ARG_REQUEST_BUILDER", builder)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onItemClick(v: View, position: Int) {
        val args = intent.extras
        // The builder is read again from the extras on each click, and the branch taken depends on
        // the adapter's ratedOptionData, not on the clicked position.
        val builder = args!!.getSerializable("ARG_BUILDER") as LogEntriesRequestBuilder?

        when (adapter!!.ratedOptionData.ratedOption) {
            FilterByRatingRecyclerViewAdapter.RatedOption.All -> {
                builder!!.rated = RequestLogEntryWhereRated.Rated.All
                builder.minRating = null
                builder.maxRating = null
                setResultAndFinish(builder)
            }
            FilterByRatingRecyclerViewAdapter.RatedOption.NotRated -> {
                builder!!.rated = RequestLogEntryWhereRated.Rated.No
                builder.minRating = null
                builder.maxRating = null
                setResultAndFinish(builder)
            }
            else -> {
                // mutual exclusion
                var tempPosition = 0
                // For any other option the screen stays open. Only the row at position is
                // selected: position 3 leaves rows 0–2 unselected and selects row 3, and the save
                // action commits the choice.
                for (r in this.data!!) {
                    r.isSelected = position == tempPosition++
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the screen with no result set, discarding the choice.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_save -> {
                val args = intent.extras
                val builder = args!!.getSerializable("ARG_BUILDER") as LogEntriesRequestBuilder?

                val ratedData = adapter!!.ratedOptionData
                // All and NotRated clear both ratings so no stale bounds remain in the builder.
                if (ratedData.ratedOption === FilterByRatingRecyclerViewAdapter.RatedOption.All
                        || ratedData.ratedOption === FilterByRatingRecyclerViewAdapter.RatedOption.NotRated) {
                    builder!!.rated = if (ratedData.ratedOption === FilterByRatingRecyclerViewAdapter.RatedOption.All)
                        RequestLogEntryWhereRated.Rated.All
                    else
                        RequestLogEntryWhereRated.Rated.No
                    builder.minRating = null
                    builder.maxRating = null
                    setResultAndFinish(builder)
                    return true
                }
                // The rated options save as Rated.Yes.
                builder!!.rated = RequestLogEntryWhereRated.Rated.Yes
                builder.minRating = ratedData.minRating
                // A single rating is stored as an equal min and max: Rated with minRating 4 saves
                // 4..4, while RatedInRange with 2 and 5 saves 2..5. A range whose maxRating is
                // null also collapses to minRating.
                builder.maxRating = if (ratedData.maxRating != null
                        && ratedData.ratedOption === FilterByRatingRecyclerViewAdapter.RatedOption.RatedInRange)
                    ratedData.maxRating
                else
                    ratedData.minRating
                val intent = Intent()
                intent.putExtra("ARG_REQUEST_BUILDER", builder)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // Stores the binding so onCreate and the view getters can reach it.
        return ActivityFilterBinding.inflate(inflater, parent, attachToRoot).also { _binding = it }.root
    }

    companion object {
        const val ARG_BUILDER = "ARG_BUILDER"
        const val ARG_TITLE = "ARG_TITLE"
    }
}
