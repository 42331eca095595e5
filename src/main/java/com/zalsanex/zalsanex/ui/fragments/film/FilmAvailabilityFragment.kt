/*
 * Builds a list of where a film can be watched and shows it in a RecyclerView. The rows are owned
 * lists first, then availabilities grouped by type, then a footer, an all-services link and a
 * powered-by row. onViewCreated picks one of two view model LiveData sources based on the "owned"
 * argument. Both sources go through processData into updateData, which builds the rows and submits
 * them to the adapter. A spinner is shown until data arrives or a LoadFailed event hides it.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.AvailabilitiesByType
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.item.FilmAvailabilityRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilmAvailabilityRow
import com.zalsanex.zalsanex.util.UrlUtil
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilmAvailabilityFragment : Fragment() {
    private var binding: FragmentFilterBinding? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var adapter: FilmAvailabilityRecyclerViewAdapter

    /**
     * Read lazily from the "filmId" argument; if it is missing, the first use throws
     * IllegalStateException, which happens when the view model is created or tracking is set.
     */
    private val filmID by lazy { arguments?.getString("filmId") ?: error("Could not find film id") }
    /**
     * The factory receives filmID, so the view model is built for this film when it is first
     * accessed.
     */
    private val viewModel: FilmAvailabilityViewModel by viewModels { FilmAvailabilityViewModel.Factory(filmID) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentFilterBinding.inflate(inflater, container, false)

        return binding?.root
    }

    /**
     * Null values are ignored, so the spinner keeps running and the list stays invisible until
     * real data arrives.
     */
    private fun processData(availabilityData: FilmAvailabilityViewModel.AvailabilityData?) {
        availabilityData?.let {
            updateData(it)
            hideLoading()
            binding?.listView?.isVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the binding was not inflated, no observers, adapter or toolbar are set up.
        val binding = binding ?: return
        setTrackingScreen(TrackScreen.Film.Availability(filmID))

        // A missing arguments bundle or key yields false, which selects the non-owned path.
        val owned = arguments?.getBoolean("owned") ?: false
        showLoading()

        // The non-owned path wraps the availabilities with an empty ownedLists, so updateData adds
        // no "own" section.
        if (owned) {
            viewModel.availabilityData.observe(viewLifecycleOwner) { processData(it) }
        } else {
            viewModel.availabilities.observe(viewLifecycleOwner) {
                it?.let { processData(FilmAvailabilityViewModel.AvailabilityData(emptyList(), it)) }
            }
        }

        // Tied to the view lifecycle, so a recreated view does not add a second subscription.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { event ->
                when (event) {
                    is FilmAvailabilityViewModel.ViewEvent.LoadFailed -> {
                        // Only the spinner is hidden here; the list stays invisible from
                        // showLoading.
                        hideLoading()

                        showErrorSnackBar("Error loading availabilities".withError(event.e), 0)
                    }
                }
            }

        // The adapter is assigned later than the observers are registered, but LiveData only
        // delivers once the view lifecycle is started, so the lateinit adapter is set before
        // updateData runs.
        linearLayoutManager = LinearLayoutManager(requireContext())
        binding.listView.layoutManager = linearLayoutManager
        // An absent providerUrl gives the adapter an empty string.
        adapter = FilmAvailabilityRecyclerViewAdapter(arguments?.getString("providerUrl") ?: "")
        binding.listView.adapter = adapter

        binding.toolbarInclude.toolbar.setTitle(getString(R.string.film_where_to_watch))
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    private fun showLoading() {
        binding?.loadingSpinner?.run {
            isVisible = true
            start()
        }
        // Invisible rather than gone, so the list keeps its layout space until processData shows
        // it.
        binding?.listView?.isInvisible = true
    }

    private fun hideLoading() {
        binding?.loadingSpinner?.run {
            stop()
            isGone = true
        }
    }

    private fun updateData(availabilityData: FilmAvailabilityViewModel.AvailabilityData) {
        val rows = mutableListOf<FilmAvailabilityRow>()

        // Show lists that the user owns
        val availabilities = AvailabilitiesByType(availabilityData.availabilities)
        // Only the first header added has its divider hidden. For example, with no owned lists and
        // types A (empty) and B (two items), the rows are header B with hideDivider true, then two
        // availability rows.
        var firstGroup = true

        if (availabilityData.ownedLists.isNotEmpty()) {
            rows.add(
                FilmAvailabilityRow.Header(
                    title = getString(R.string.availability_own),
                    hideDivider = firstGroup,
                ),
            )

            firstGroup = false

            for (list in availabilityData.ownedLists) {
                rows.add(FilmAvailabilityRow.List(list))
            }
        }

        // Show availabilities by type, watch now first, etc.
        for (availabilityType in availabilities.availabilities) {
            // Empty types add no header, so they do not affect firstGroup.
            if (availabilityType.availabilities.isEmpty()) continue

            rows.add(
                FilmAvailabilityRow.Header(
                    title = getString(availabilityType.headerText),
                    hideDivider = firstGroup,
                ),
            )

            firstGroup = false

            for (availability in availabilityType.availabilities) {
                rows.add(FilmAvailabilityRow.Availability(availability))
            }
        }

        // Footer links to see more services
        if (rows.size > 0) rows.add(FilmAvailabilityRow.Footer)
        // The footer is added only when a group exists. The URL and PoweredBy rows are always
        // appended, so with no data the rows are just [URL, PoweredBy].
        val providerUrlString = arguments?.getString("providerUrl")
        val allServicesUrl =
            UrlUtil.addJustwatchSource(
                UrlUtil.parseUrlStringToUri(providerUrlString, "https://justwatch.com"),
            )
        rows.add(FilmAvailabilityRow.URL(getString(R.string.all_services), allServicesUrl))
        rows.add(FilmAvailabilityRow.PoweredBy)

        // Each call submits a complete new row list, replacing whatever the adapter showed before.
        adapter.submitList(rows)
    }
}
