/*
 * Shows the current member's poster-mode options as a list, then a closing hint row with
 * description text. A row is marked selected when its code matches the shared view model's current
 * poster mode. Tapping a mode stores it in the activity-scoped FilterViewModel and navigates back.
 * The toolbar's navigation icon and save item also only navigate up. The view binding exists from
 * onCreateView until onDestroyView, and setup depends on it.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.postermode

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
import com.zalsanex.api.model.PosterMode
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.code
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

class FilterPosterModeFragment : Fragment() {

    /**
     * Scoped to the activity, so the chosen poster mode stays visible to the host and other filter
     * screens after this fragment is popped.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    private var binding: FragmentFilterBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewBinding = FragmentFilterBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a binding there are no views to set up, so setup is skipped.
        val viewBinding = this.binding ?: return
        configure(viewBinding.listView)
        configure(viewBinding.toolbarInclude.toolbar)
        setTrackingScreen(TrackScreen.Filter.PosterMode(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped, so the fragment holds nothing
        // from the destroyed view.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun configure(recyclerView: RecyclerView) {
        // A missing account or missing options gives an empty list, which leaves only the hint
        // row.
        val posterModes = CurrentMemberManager.currentMemberAccount?.posterModeOptions ?: emptyList()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)

        val adapter = FilterPosterModeListAdapter(posterModes)
        adapter.listener = object : PosterModeSelectionListener {
            override fun posterModeSelected(posterMode: PosterMode) {
                viewModel.updatePosterMode(posterMode)
                findNavController().navigateUp()
            }
        }
        // Selection compares codes, not instances. The list is made mutable so the hint row can be
        // appended below.
        val rows = posterModes.map { PosterModeRow.Text(it, viewModel.selectedPosterMode.code == it.code) }.toMutableList<PosterModeRow>()
        // Members with their own poster mode available get the full description
        val descriptionRes = if (posterModes.contains(PosterMode.Yours)) {
            R.string.settings_poster_modes_description
        } else {
            R.string.settings_poster_modes_basic_description
        }
        // The hint is always the last row, after every mode row.
        rows.add(PosterModeRow.Hint(recyclerView.resources.getText(descriptionRes).toString()))
        adapter.submitList(rows)
        recyclerView.adapter = adapter
        recyclerView.addNavigationBarPadding()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.inflateMenu(R.menu.save)
        toolbar.setTitle(R.string.filter_title_custom_posters)
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Save does not touch the view model, because a tap has already applied the
                // selection. The click is always reported as handled.
                R.id.action_save -> findNavController().navigateUp().let { true }
                else -> false
            }
        }
    }

    companion object {
        private const val TAG = "FilterPosterModeFragment"
    }
}
