/*
 * Shows a member's pinned reviews as a list and hides itself whenever there are none. The adapter
 * is built once in onCreate and attached to each new view, while the binding lives only from
 * onCreateView to onDestroyView. The view model's pinned review stream is collected while the view
 * is at least started. Each emission either hides the root or replaces the adapter's items and
 * shows it.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.databinding.FragmentPinnedReviewsBinding
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.ReviewSummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.launch

class PinnedReviewsFragment : Fragment() {
    private val model: MemberProfileViewModel by destinationViewModels()

    private var binding: FragmentPinnedReviewsBinding? = null
    /**
     * Created in onCreate rather than with the view, so the same adapter instance outlives view
     * recreation and is reattached in onCreateView.
     */
    private lateinit var adapter: ReviewSummariesRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = ReviewSummariesRecyclerViewAdapter(
            items = arrayListOf(),
            showsMember = false,
            showsFilm = true,
            showPrivacyPolicy = false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPinnedReviewsBinding.inflate(inflater, container, false).also {
            this.binding = it
            // Starts hidden so nothing shows until the first non-empty list arrives.
            it.root.visibility = View.GONE
        }
        binding.pinnedRecyclerView.isNestedScrollingEnabled = false
        binding.pinnedRecyclerView.layoutManager = LinearLayoutManager(getContext())
        binding.pinnedRecyclerView.adapter = adapter

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            model.pinnedReviews.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { pinnedReviews ->
                // When the fragment view is destroyed, this ref can become null
                val binder = binding ?: return@collect

                if (pinnedReviews.isEmpty()) {
                    binder.root.visibility = View.GONE
                    return@collect
                }

                binder.root.visibility = View.VISIBLE
                // Each item id is built from the review id, e.g. a review with id 42 gets "Pinned
                // Review (42)".
                val itemList = pinnedReviews.map {
                    ModelItemValue(
                        itemID = "Pinned Review (${it.id})",
                        value = it
                    )
                }
                // The old items are cleared first so the list holds only the latest emission. The
                // notified range starts at 0 and spans the new count, e.g. 3 reviews notify
                // positions 0 to 2.
                adapter.clear()
                adapter.addItems(itemList)
                adapter.notifyItemRangeChanged(0, itemList.size)
            }
        }
    }

    override fun  onDestroyView() {
        super.onDestroyView()

        // Nulled here so the collector above sees null and skips updates once the view is gone.
        binding = null
    }
}
