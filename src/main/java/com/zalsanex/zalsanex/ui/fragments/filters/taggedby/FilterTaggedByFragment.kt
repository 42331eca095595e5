/*
 * Shows a single-choice list of who-tagged-by options for the filter request held in the
 * activity-scoped FilterViewModel, and writes the chosen option back to that view model. The list
 * is built once in onViewCreated from the login state and the request's tagger, then handed to
 * FilterTaggedByListAdapter. A row tap calls updatedTaggedBy and then navigates up. The binding
 * exists only between onCreateView and onDestroyView, so every use of it goes through a null
 * check.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.taggedby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.taggedBy
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

class FilterTaggedByFragment : Fragment() {
    private var binding: FragmentFilterBinding? = null
    /**
     * Scoped to the host activity, so it outlives this fragment and the updated choice is still
     * there after navigating up.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentFilterBinding
        .inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the binding is already gone, the method returns before the screen is tracked.
        binding?.apply {
            configure(listView)
            configure(toolbarInclude.toolbar)
        } ?: return
        setTrackingScreen(TrackScreen.Filter.TaggedBy(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter first releases it and its listener, which captures this fragment,
        // before the binding is dropped.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun configure(recyclerView: RecyclerView) {
        val request = viewModel.request
        // Only a RequestTaggedBy carries the tagger fields used below, so for any other request
        // the list gets no layout manager or adapter.
        if (request !is RequestTaggedBy) return

        binding?.listView?.layoutManager = LinearLayoutManager(recyclerView.context)

        val adapter = FilterTaggedByListAdapter()
        adapter.listener = object : TaggedBySelectionListener {
            override fun taggedBySelected(taggedBy: TaggedBy) {
                viewModel.updatedTaggedBy(taggedBy)
                findNavController().navigateUp()
            }
        }
        val combinedList = mutableListOf<TaggedBy>()
        // The current member's own options are offered only when someone is logged in.
        if (CurrentMemberManager.loggedIn()) {
            combinedList.add(TaggedBy.You)
            combinedList.add(TaggedBy.YourFriends)
        }
        val taggerId = request.taggerId
        // A tagger equal to the current member adds no rows, and neither does a tagger without a
        // short name. For example, a logged-in viewer with a foreign named tagger gets You,
        // YourFriends, Member, MembersFriends and Everyone, while a logged-out viewer with no
        // tagger gets only Everyone.
        if (taggerId != null && taggerId != CurrentMemberManager.memberId) {
            val memberShortName = request.memberShortName
            if (memberShortName != null) {
                combinedList.add(TaggedBy.Member(taggerId, memberShortName))
                combinedList.add(TaggedBy.MembersFriends(taggerId, memberShortName))
            }
        }
        combinedList.add(TaggedBy.Everyone)
        // A row is matched to the selection by label, so the option whose label equals the
        // request's current taggedBy gets the checkmark. When taggedBy is null, no row is checked.
        adapter.submitList(combinedList.map { TaggedByRow.Text(it, it.label == request.taggedBy?.label) })
        recyclerView.adapter = adapter
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.apply {
            inflateMenu(R.menu.save)
            setTitle(R.string.filter_title_tagged_by)
            setNavigationOnClickListener { findNavController().navigateUp() }
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_save -> {
                        // Save only navigates up, because a row tap has already written the choice
                        // to the view model.
                        findNavController().navigateUp()
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
