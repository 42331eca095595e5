/*
 * Shows a paged, pull-to-refresh list of popular list summaries supplied by the view model. Each
 * emission from the view model's live data goes to the adapter, and the spinner stays up until an
 * emission holds at least one summary row. Swipe-to-refresh and scrolling near the end call back
 * into the view model, which answers through the same observer. The binding is cleared in
 * onDestroyView, so the helpers return early when it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener

class PopularListsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSummariesListBinding? = null
    internal val viewModel: PopularListsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var binding = this.binding ?: return
        val adapter = PopularListsAdapter()
        binding.listView.adapter = adapter
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listView.layoutManager = layoutManager
        binding.listView.setHasFixedSize(true)
        showLoading()
        viewModel.getListSummariesLiveData().observe(viewLifecycleOwner){
            // An emission with no ListSummaryRow, for example one holding only other cell types,
            // leaves the spinner showing.
            if(it.any {cellType -> cellType is PopularListsFragCell.ListSummaryRow}){
                hideLoading()
            }
            adapter.submitList(it)
            // The refresh indicator is cleared on every emission, even while the spinner stays
            // visible.
            binding.swiperefresh.isRefreshing = false
        }
        binding.swiperefresh.setOnRefreshListener {
            showLoading()
            viewModel.reload()
        }
        binding.listView.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager){
                // Page and count arguments are ignored, so the view model decides which page comes
                // next.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    viewModel.getNextPage()
                }
            }
        )
    }

    private fun showLoading(){
        with(binding ?: return){
            loadingSpinner.visibility = View.VISIBLE
            loadingSpinner.start()
            // The list is made invisible rather than gone, so it keeps its layout space.
            listView.visibility = View.INVISIBLE
        }
    }

    private fun hideLoading(){
        with(binding ?: return){
            loadingSpinner.visibility = View.GONE
            loadingSpinner.stop()
            listView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.listView?.adapter = null
        binding = null
    }
}
