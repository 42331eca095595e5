/*
 * Shows the sort options of one popularity group as a list, with the group chosen by a title in
 * the fragment arguments. The chosen sort is written back to the activity-scoped FilterViewModel.
 * The rows come from the view model's current request: the group whose title matches is found, and
 * each of its option blocks becomes an optional heading followed by sort rows, with the row equal
 * to the current sort marked as selected. Picking a row updates the sort and navigates up twice,
 * while the toolbar's back arrow and save item only navigate up once. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import android.os.Build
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
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

/**
 * Responsible for showing and updating the popularity sort options of the current request
 *
 */
class FilterPopularityFragment : Fragment() {
	private var binding: FragmentFilterBinding? = null
	private val viewModel: FilterViewModel by activityViewModels()
	/**
	 * Read lazily on first use and throws if the argument is missing or is not a Title; on API 33
	 * and above the typed getSerializable overload is used.
	 */
	private val groupTitle: PopularitySortGroupCollection.Title by lazy {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			requireArguments().getSerializable(ARG_SORT_GROUP_TITLE, PopularitySortGroupCollection.Title::class.java)
		} else {
			requireArguments().getSerializable(ARG_SORT_GROUP_TITLE) as? PopularitySortGroupCollection.Title
		} ?: error("Missing filter popularity group category")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return FragmentFilterBinding.inflate(inflater, container, false)
			.also { binding = it }
			.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Returns early if the binding has already been cleared.
		val binding = binding ?: return
		binding.listView.configure()
		binding.toolbarInclude.toolbar.configure()
		setTrackingScreen(TrackScreen.Filter.Popularity(viewModel.request))
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The adapter is detached before the binding is dropped.
		binding?.listView?.adapter = null
		binding = null
	}

	private fun RecyclerView.configure() {
		layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

		val adapter = FilterSortListAdapter()
		adapter.listener = object : SortSelectionListener {
			override fun sortSelected(sort: PaginatedRequestSort) {
				viewModel.updateSort(sort)
				// The two navigateUp calls pop two destinations off the back stack, not just this
				// screen.
				findNavController().navigateUp()
				findNavController().navigateUp()
			}

			override fun popularitySelected(popularity: PopularitySortGroupCollection<*>) {}
		}

		// This is a hard cast, and first throws if no group has a matching title.
		val request = viewModel.request as RequestSort<*>
		val items = (request as SortGroupable<*>).popularityGroups
			.first { it.title == groupTitle }
			.options
			.flatMap {
				buildList<SortRow> {
					it.categoryLabel?.let { label -> add(SortRow.Heading(label)) }
					// For example, a block with a label and three options gives four rows, with
					// the heading first.
					addAll(it.options.map { sort -> SortRow.Sort(sort, sort == request.sort) })
				}
			}
		adapter.submitList(items)
		this.adapter = adapter
		addNavigationBarPadding()
	}

	private fun MaterialToolbar.configure() {
		val request = viewModel.request as? SortGroupable<*>
		// For example, a titleLabel of "Weekly" gives "Weekly Popularity"; if the request is not
		// SortGroupable or the label is null, the title falls back to "Popularity".
		val title = request?.popularityGroups?.first { it.title == groupTitle }?.titleLabel?.let { "$it Popularity" } ?: "Popularity"
		inflateMenu(R.menu.save)
		this.title = title
		setNavigationOnClickListener { findNavController().navigateUp() }
		setOnMenuItemClickListener {
			when (it.itemId) {
				// Save changes nothing by itself, because the sort is applied only in
				// sortSelected.
				R.id.action_save -> {
					findNavController().navigateUp()
					true
				}

				else -> false
			}
		}
	}

	companion object {
		/**
		 * Key under which callers pass the Title that groupTitle reads.
		 */
		const val ARG_SORT_GROUP_TITLE = "groupTitle"
		private const val TAG = "FilterPopularityFragment"
	}
}
