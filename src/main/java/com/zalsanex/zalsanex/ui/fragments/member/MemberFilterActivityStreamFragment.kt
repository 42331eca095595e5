/*
 * Shows an editor for activity-stream filters. The incoming include and where sets arrive as
 * serializable fragment arguments and are handed to a list adapter along with the option rows to
 * display. When save is tapped, the adapter's current sets go back to the hosting activity as its
 * result. Include rows are built only when the current member account can filter activity, while
 * the two where rows are built for every member. Cancel finishes the activity without setting a
 * result here, and save sets RESULT_OK with both sets under the same extra keys used for input.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.item.MemberFilterActivityStreamRecyclerViewAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import java.io.Serializable

class MemberFilterActivityStreamFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, then cleared so the fragment stops
     * referencing the destroyed view hierarchy.
     */
    private var binding: FragmentFilterBinding? = null
    /**
     * Created in onViewCreated and read by saveFiltersAndDismiss, it holds the edited filter sets,
     * so a save before the view exists returns without setting a result.
     */
    private var adapter: MemberFilterActivityStreamRecyclerViewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A local non-null copy for the rest of setup, which returns early if the view was already
        // torn down.
        val binding = binding ?: return
        setTrackingScreen(TrackScreen.ActivityStreamFilter)

        // The save menu must contain action_save for the click listener below to trigger saving.
        binding.toolbarInclude.toolbar.inflateMenu(R.menu.save)
        binding.toolbarInclude.toolbar.setTitle(R.string.activity_stream_filters_title)
        binding.toolbarInclude.toolbar.navigationIcon = getDrawable(R.drawable.close)
        binding.toolbarInclude.toolbar.navigationContentDescription = getString(R.string.action_cancel)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) {
                saveFiltersAndDismiss()
                true
            } else {
                false
            }
        }

        // Initialize adapter
        adapter = MemberFilterActivityStreamRecyclerViewAdapter()
        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(requireContext())

        // Get filters from arguments
        val include = arguments?.getSafeSerializable(EXTRA_INCLUDE, HashSet::class.java) as HashSet<ActivityFilter>
        val where = arguments?.getSafeSerializable(EXTRA_WHERE, HashSet::class.java) as HashSet<ActivityWhere>

        // Include options are only offered to members who can filter activity
        val isPro = CurrentMemberManager.currentMemberAccount?.canFilterActivity == true

        // Prepare data
        val includeOptions = mutableListOf<MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption>()
        val whereOptions = mutableListOf<MemberFilterActivityStreamRecyclerViewAdapter.WhereOption>()

        // Add include options if isPro
        if (isPro) {
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Diary entries", setOf(ActivityFilter.DiaryEntryActivity)))
            // One row can map to several filters, so this single Reviews row stands for both
            // review and review-response activity.
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Reviews", setOf(ActivityFilter.ReviewActivity, ActivityFilter.ReviewResponseActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Lists", setOf(ActivityFilter.ListActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Comments on reviews", setOf(ActivityFilter.ReviewCommentActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Comments on lists", setOf(ActivityFilter.ListCommentActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Likes for reviews", setOf(ActivityFilter.ReviewLikeActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Likes for lists", setOf(ActivityFilter.ListLikeActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Watchlist additions", setOf(ActivityFilter.WatchlistActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Follow actions", setOf(ActivityFilter.FollowActivity)))
            includeOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.IncludeOption("Stories", setOf(ActivityFilter.StoryActivity)))
        }

        // Add where options
        whereOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.WhereOption("Include your activity", ActivityWhere.NotOwnActivity))
        whereOptions.add(MemberFilterActivityStreamRecyclerViewAdapter.WhereOption("Include incoming activity", ActivityWhere.NotIncomingActivity))

        // Set data to adapter
        adapter?.setOptions(includeOptions, whereOptions)
        adapter?.includeFilter = include
        adapter?.whereFilter = where
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reads the sets from the adapter rather than from the arguments, so the result reflects any
     * toggles made in the list.
     */
    private fun saveFiltersAndDismiss() {
        val adapter = adapter ?: return
        val include = adapter.includeFilter
        val where = adapter.whereFilter

        // Set result and finish
        val resultIntent = Intent()
        // The cast to Serializable selects the putExtra overload that stores the sets as
        // serializable values, matching how the arguments are read back with getSafeSerializable.
        resultIntent.putExtra(EXTRA_INCLUDE, include as Serializable)
        resultIntent.putExtra(EXTRA_WHERE, where as Serializable)
        // When the fragment is detached, activity is null, so nothing is set and nothing finishes.
        activity?.apply {
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

    }

    companion object {
        /**
         * These keys are shared by the incoming arguments and the outgoing result intent.
         */
        const val EXTRA_INCLUDE = "EXTRA_INCLUDE"
        const val EXTRA_WHERE = "EXTRA_WHERE"
        const val REQUEST_CODE_FILTER_ACTIVITY = 81

    }
}
