/*
 * Shows the pinned film lists of the member held by a MemberProfileViewModel scoped to the
 * navigation destination. onCreate builds one empty ListSummaryRecyclerViewAdapter. onCreateView
 * observes the member, replaces the adapter's contents on every change, and hides the whole view
 * when there are no pinned lists.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.databinding.FragmentPinnedListsBinding
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.ListSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.ListSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels

class PinnedListsFragment : Fragment() {
    private lateinit var adapter: ListSummaryRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These casts throw if the hosting activity does not implement both listener interfaces,
        // so this fragment can only run in an activity that does.
        val listInteractionListener = activity as ListSelectionListener
        val memberSelectionListener = activity as MemberSelectionListener
        // The adapter is created in onCreate rather than onCreateView, so the same adapter and its
        // items survive when the view is recreated.
        adapter = ListSummaryRecyclerViewAdapter(ArrayList(), false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPinnedListsBinding.inflate(inflater, container, false)

        // Scoped to the navigation destination rather than this fragment
        val viewModel by destinationViewModels<MemberProfileViewModel>()

        // Tying the observer to viewLifecycleOwner ends updates when the view is destroyed, so a
        // recreated view registers a fresh observer and no duplicate.
        viewModel.member().observe(viewLifecycleOwner) { member ->
            val pinnedLists = member?.pinnedFilmLists
            // A null member, a null list and an empty list all hide the fragment's root view.
            if (pinnedLists.isNullOrEmpty()) {
                binding.root.visibility = View.GONE
                return@observe
            }

            binding.root.visibility = View.VISIBLE
            // Clearing first makes each update a replacement rather than an append. Each entry's
            // title is built from its id; for example, id 42 becomes "Pinned Film List (42)".
            adapter.clear()
            adapter.addItems(pinnedLists.map { ModelItemValue("Pinned Film List (${it.id})", it) })
            adapter.notifyDataSetChanged()
        }

        val layoutManager = LinearLayoutManager(context)
        binding.pinnedRecyclerView.layoutManager = layoutManager
        binding.pinnedRecyclerView.adapter = adapter
        // With nested scrolling off, the list moves with an enclosing scrolling parent instead of
        // scrolling on its own.
        binding.pinnedRecyclerView.isNestedScrollingEnabled = false
        return binding.root
    }
}
