/*
 * Lists film relationship statuses for the shared filter ViewModel and writes the tapped one back
 * to it. onCreateView inflates the binding, onViewCreated sets up the list, the toolbar and screen
 * tracking, and onDestroyView clears the adapter and the binding. The list is filled only when the
 * request is a RequestFilmMemberRelationship. Tapping a status stores it and navigates up. Back
 * and save both just navigate up, because the choice is already stored when it is tapped.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.status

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
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

class FilterStatusFragment : Fragment() {
	private var binding: FragmentFilterBinding? = null
	/**
	 * activityViewModels shares this instance with the hosting activity, so a status stored here
	 * can be read there.
	 */
	private val viewModel: FilterViewModel by activityViewModels()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentFilterBinding.inflate(inflater, container, false)
		// The !! cannot fail, because binding was assigned on the line above.
		return binding?.root!!
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		binding?.let { binding ->
			configure(binding.listView)
			configure(binding.toolbarInclude.toolbar)
			setTrackingScreen(TrackScreen.Filter.Status(viewModel.request))
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding?.listView?.adapter = null
		// With binding null, onViewCreated's let block does nothing if it is reached before the
		// view is inflated again.
		binding = null
	}

	private fun configure(listView: RecyclerView) {
		listView.layoutManager = LinearLayoutManager(listView.context, LinearLayoutManager.VERTICAL, false)
		val adapter = FilterStatusListAdapter().apply {
			listener = object : StatusSelectionListener {
				override fun statusSelected(status: FilmMemberRelationship?) {
					viewModel.updateFilmRelationshipStatus(status)
					findNavController().navigateUp()
				}
			}
		}

		// For any other request type the method returns early, so the list gets no adapter and no
		// padding.
		if (viewModel.request is RequestFilmMemberRelationship) {
			// A row is selected when its name equals the name of the request's current
			// filmRelationship. If that relationship is null, no row matches.
			adapter.submitList(
				listOf(
					FilmMemberRelationship.Watched,
					FilmMemberRelationship.InWatchlist,
					FilmMemberRelationship.Liked,
					FilmMemberRelationship.Favorited
				).map { status ->
					StatusRow.Text(status, status.name == (viewModel.request as RequestFilmMemberRelationship).filmRelationship?.name)
				}
			)
		} else {
			return
		}

		listView.adapter = adapter
		listView.addNavigationBarPadding()
	}

	private fun configure(toolbar: MaterialToolbar) {
		toolbar.apply {
			inflateMenu(R.menu.save)
			setTitle(R.string.filter_title_status)
			setNavigationOnClickListener {
				findNavController().navigateUp()
			}
			setOnMenuItemClickListener { item ->
				when (item.itemId) {
					// Save only navigates up, since each selection is written to viewModel as soon
					// as it is tapped.
					R.id.action_save -> {
						findNavController().navigateUp()
						true
					}
					else -> false
				}
			}
		}
	}

	companion object {
		private const val TAG = "FilterStatusFragment"
	}
}
