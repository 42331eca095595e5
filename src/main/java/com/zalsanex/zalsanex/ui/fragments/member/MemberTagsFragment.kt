/*
 * Shows one member's tags as a list, loaded through a serializable requester and drawn by an
 * adapter that counts either films or lists. newInstance packs both values into the arguments,
 * onCreate reads the count mode back, and createAdapter hands it on with the parent fragment as
 * click listener. Each response page becomes keyed rows until the max item count is fixed.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractSummariesListFragment
import com.zalsanex.zalsanex.ui.interaction.MemberTagSelectionListener
import com.zalsanex.zalsanex.ui.item.TagsListRecyclerViewAdapter
import java.io.Serializable

class MemberTagsFragment : AbstractSummariesListFragment<AbstractPaginatedResponse.MemberTagsResponse, TagsListRecyclerViewAdapter>() {
    companion object {
        private const val ARG_COUNT_MODE = "ARG_COUNT_MODE"

        fun newInstance(
            requester: Requester<AbstractPaginatedResponse.MemberTagsResponse>,
            countMode: CountMode
        ) =
            MemberTagsFragment().apply {
                arguments = Bundle().apply {
                    // The requester is cast to Serializable here, so a requester that is not
                    // serializable fails with a ClassCastException when the fragment is built.
                    putSerializable("ARG_REQUESTER", requester as Serializable)
                    putSerializable(ARG_COUNT_MODE, countMode)
                }
            }
    }

    enum class CountMode {
        FILMS,
        LISTS,
    }

    private lateinit var countMode: CountMode

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the lateinit field is already set if the base class builds
        // the adapter during creation; if the argument is missing, the cast to the non-null type
        // throws.
        countMode = arguments?.getSerializable(ARG_COUNT_MODE) as CountMode

        super.onCreate(savedInstanceState)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflateView(inflater, container)

        recyclerView?.apply {
            setPadding(0, resources.getDimension(R.dimen.tag_recycler_padding).toInt(), 0, resources.getDimension(R.dimen.tag_recycler_padding).toInt())
        }

        return view
    }

    private val memberTagSelectionListener: MemberTagSelectionListener?
        get() = (parentFragment as? MemberTagSelectionListener)

    override fun createAdapter() =
        TagsListRecyclerViewAdapter(
            memberTagSelectionListener,
            countMode
        )

    override suspend fun handleResponseBody(body: AbstractPaginatedResponse.MemberTagsResponse?) {
        val adapter = adapter

        val items = body?.items
        // A null body adds nothing, leaves the max item count untouched and keeps the list hidden.
        if (items == null) {
            return
        }

        // Each tag becomes a row keyed by its code.
        adapter?.addItems(items.map { ModelItemValue(it.code, it) })

        // An empty page ends paging, so the max item count is fixed from the rows added so far,
        // as it is when paging is off.
        if (!multiPage || items.isEmpty()) {
            // For example, a single page of 12 tags sets the max to 12.
            setMaxItems(adapter!!.itemCount)
        }

        showList()
    }
}
