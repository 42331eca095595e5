/*
 * Shows the view model's tags in a horizontal list and hides the list when there are none.
 * onAttach picks the selection listener before onCreateView passes it to the adapter. Each
 * replacement of the view model's tags refreshes the whole adapter and its visibility on the main
 * thread.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TagsFragment : Fragment() {
    private var mListener: TagSelectionListener? = null
    private val viewModel: TagsViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tag_list, container, false)
        // List setup runs only when the layout's root is a RecyclerView; otherwise only the
        // visibility below is applied.
        if (view is RecyclerView) {
            val context = view.getContext()
            view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The adapter is handed the view model's own backing list, so replaced contents appear
            // after notifyDataSetChanged without passing a new list.
            val adapter = TagRecyclerViewAdapter(viewModel.tags, mListener)
            view.adapter = adapter
            // The subscription ends at the view lifecycle's ON_DESTROY, not the fragment's, so a
            // recreated view does not keep an earlier subscription updating an old adapter.
            viewModel.tagsChangeEvents
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    adapter.notifyDataSetChanged()
                    // After a change, an empty list is GONE and takes no layout space.
                    if (viewModel.tags.size > 0) view.visibility = View.VISIBLE else view.visibility = View.GONE
                }

            view.allowHorizontalNestedScrolling()
        }

        // Before any change event, an empty list is INVISIBLE and still keeps its layout space.
        if (viewModel.tags.size > 0) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the listener wins over the host context; the early
        // return keeps the context from replacing it.
        parentFragment?.let {
            if (it is TagSelectionListener) {
                mListener = it
                return
            }
        }

        if (context is TagSelectionListener) {
            mListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to its host after detaching.
        mListener = null
    }

    companion object {

        fun newInstance() =
            TagsFragment()
    }
}
