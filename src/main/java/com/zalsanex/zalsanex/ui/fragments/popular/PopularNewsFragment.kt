/*
 * Shows recent news in a horizontal list, fetching one page through the view model and feeding it
 * to the summary adapter. loadData starts the request once, and loadingStarted and
 * loadingCompleted add and remove a trailing loading row around it. onNext appends items with
 * running positions or shows the empty state. onError reports failures upward.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalsanex.api.model.NewsResponse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.NewsRequester
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.item.NewsSummaryRecyclerViewAdapter

class PopularNewsFragment : AbstractListFragment<NewsResponse, NewsSummaryRecyclerViewAdapter>() {
	private val viewModel: PopularNewsViewModel by viewModels()

	override fun linearLayoutOrientation(): Int = LinearLayoutManager.HORIZONTAL

	private var position = 0
	/**
	 * Set before the request starts, so a repeated null-cursor call does not start a second fetch.
	 */
	private var loadedFirstPage = false

	override fun createAdapter() = NewsSummaryRecyclerViewAdapter()

	internal lateinit var titleView: TextView

	public override fun inflateView(inflater: LayoutInflater, parent: ViewGroup?): View {
		return inflater.inflate(R.layout.fragment_news, parent, false)
	}

	override fun loadData(nextCursor: String?) {
		// Only the first page is ever requested
		if (nextCursor == null && !loadedFirstPage) {
			loadedFirstPage = true
			startObservable(this.viewModel.getRecentNews(nextCursor))
		}
	}

	override fun loadingCompleted() {
		// The count is read before setLoading(false), so index - 1 is the last position while
		// loading was on; a count of 6 reports position 5 removed.
		val adapter = this.adapter!!
		val index = adapter.itemCount
		adapter.setLoading(false)
		adapter.notifyItemRemoved(index - 1)
	}

	override fun loadingStarted() {
		val adapter = this.adapter!!
		// The count is read before setLoading(true), so the new row is reported at the old end; 5
		// items give an insert at position 5.
		val index = adapter.itemCount
		adapter.setLoading(true)
		adapter.notifyItemInserted(index)
	}

	override fun onError(e: Throwable) {
		val pf = this.parentFragment
		val activity = this.activity

		// The parent fragment takes priority, and the activity is told only when no such parent
		// exists.
		if (pf != null && pf is AbstractZalsanexFragment) {
			pf.childFragmentReceivedApiError()
		}
		else if (activity != null && activity is AbstractZalsanexActivity) {
			activity.childFragmentReceivedApiError()
		}
	}

	override fun onNext(t: NewsResponse) {
		val adapter = this.adapter

		// The call completes before the response is checked, so empty responses also end it.
		this.completeCall()

		if (t.items.isNotEmpty() && adapter != null) {
			val items = t.items
			// A null cursor means the first page, so positions restart; 10 items then get
			// positions 0 to 9.
			if (this.nextCursor == null)
				this.position = 0

			this.nextCursor = t.next

			val index = adapter.itemCount

			adapter.addItems(items.mapTo(ArrayList(items.size)) { ModelItemValue(it.url.toString(), it, this.position++) })
			adapter.notifyItemRangeInserted(index, items.size)

			// For a single-page list, maxItems is fixed at the current count.
			if (!this.multiPage || items.isEmpty()) {
				this.maxItems = adapter.getItemCount()
			}
			this.showList()
		}
		else if (!this.adapter!!.hasItems()) {
			this.showEmpty()
		}
	}


	companion object {
		fun newInstance(): PopularNewsFragment {
			val args = Bundle()
			args.putSerializable("ARG_REQUESTER", NewsRequester())
			args.putString("sectionTitle", "Recent news")

			return PopularNewsFragment().apply {
				arguments = args
			}
		}
	}
}
