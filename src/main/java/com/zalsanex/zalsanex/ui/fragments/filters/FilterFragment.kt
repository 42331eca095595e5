/*
 * Drives the filter settings screen shown inside the filter activity. It collects the shared view
 * model's UI state, turns each non-null filter value into a row, groups the rows under headings,
 * and hands the list to a RecyclerView adapter. Tapping a row either opens a sub-screen with a
 * slide animation or calls a view model method that changes a spinner value in place, and the
 * switch row sets fade-watched. Saving asks the view model to update poster mode on the account
 * and then waits for posterModeUpdatedEvent, which returns the request as the activity result.
 * Closing returns a cancelled result, and reset returns result code 2.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestFilm
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.interaction.SwitchOnCheckedChangeListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * The view model comes from activityViewModels, so this fragment and the sibling filter screens it
 * navigates to all share one FilterViewModel. A choice made on a sub-screen is therefore already
 * in uiState when the user comes back here.
 */
class FilterFragment : Fragment() {

    /**
     * The fragment can outlive its view while it sits on the back stack, so the binding is
     * nullable. It is set in onCreateView and cleared in onDestroyView, and any code that runs
     * later must handle null.
     */
    private var binding: FragmentFilterBinding? = null
    private val viewModel: FilterViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        val inflatedBinding = FragmentFilterBinding.inflate(inflater, container, false)
        binding = inflatedBinding
        return inflatedBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This returns early only if onCreateView did not store a binding.
        val currentBinding = binding ?: return

        // flowWithLifecycle only starts collecting once the view lifecycle reaches STARTED, which
        // happens after onViewCreated returns. By then configure has set the adapter that the
        // collector casts.
        observeUiState(currentBinding)
        configure(currentBinding.listView)
        configure(currentBinding.toolbarInclude.toolbar)

        setTrackingScreen(TrackScreen.Filters)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter before dropping the binding stops the RecyclerView from holding the
        // adapter past the view's life. The adapter's listener objects capture this fragment.
        binding?.listView?.adapter = null
        binding = null
    }

    /**
     * Two collectors are launched here. The first rebuilds the whole row list on every state
     * emission. The second finishes the activity once the view model signals that saving poster
     * mode has completed.
     */
    private fun observeUiState(currentBinding: FragmentFilterBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    val content = buildList<FilterRow> {
                        // Sort and tagged-by rows go first and have no heading above them.
                        state.sort?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                        state.taggedBy?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                    }
                    val appearance = buildList<FilterRow> {
                        state.fadeWatched?.let {
                            add(FilterRow.Switch(it.type, it.label, it.value))
                        }
                        state.posterMode?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                    }
                    // Requests scoped to a single film skip the content and account filters
                    val isFilmDetail = viewModel.request is RequestFilm &&
                        (viewModel.request as RequestFilm).filmId != null
                    // When the request is for a single film, this list stays empty, so the Content
                    // heading below is also skipped.
                    val filmContent = buildList<FilterRow> {
                        if (!isFilmDetail) {
                            state.filmPeriod?.let {
                                add(FilterRow.Text(it.type, it.label, it.value))
                            }
                            state.genre?.let {
                                add(FilterRow.Text(it.type, it.label, it.value))
                            }
                            state.country?.let {
                                add(FilterRow.Text(it.type, it.label, it.value))
                            }
                            state.language?.let {
                                add(FilterRow.Text(it.type, it.label, it.value))
                            }
                            state.service?.let {
                                add(FilterRow.Text(it.type, it.label, it.value))
                            }
                            state.released?.let {
                                add(FilterRow.Spinner(it.type, it.label, it.value))
                            }
                            state.featureLength?.let {
                                add(FilterRow.Spinner(it.type, it.label, it.value))
                            }
                            state.filmTV?.let {
                                add(FilterRow.Spinner(it.type, it.label, it.value))
                            }
                        }
                    }
                    val diaryContent = buildList<FilterRow> {
                        state.filmRelationshipStatus?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                        state.rated?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                        state.published?.let {
                            add(FilterRow.Text(it.type, it.label, it.value))
                        }
                    }
                    val memberContent = buildList<FilterRow> {
                        state.watched?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                        state.watchlist?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                        state.ownership?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                        state.customised?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                        state.customisedBackdrop?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                        state.privateNote?.let {
                            add(FilterRow.Spinner(it.type, it.label, it.value))
                        }
                    }
                    // "Member" is used as the heading label when the state carries no member name.
                    val memberName = state.memberName ?: "Member"
                    // The order of sections is fixed. For example, a logged-out user on a
                    // film-detail request with a rated filter gets the sort and tagged-by rows,
                    // then the Member heading with the rated row, then Reset. The Appearance
                    // heading is added for any logged-in user, even when the appearance list is
                    // empty.
                    val rows = buildList<FilterRow> {
                        addAll(content)
                        if (CurrentMemberManager.loggedIn()) {
                            add(FilterRow.Heading(HeadingType.Appearance))
                            addAll(appearance)
                        }
                        if (filmContent.isNotEmpty()) {
                            add(FilterRow.Heading(HeadingType.Content))
                            addAll(filmContent)
                        }
                        if (diaryContent.isNotEmpty()) {
                            add(FilterRow.Heading(HeadingType.Member(memberName)))
                            addAll(diaryContent)
                        }
                        // The Account section needs all three conditions: a logged-in member, a
                        // request that is not a film detail, and at least one account row.
                        if (CurrentMemberManager.loggedIn() && !isFilmDetail && memberContent.isNotEmpty()) {
                            add(FilterRow.Heading(HeadingType.Account))
                            addAll(memberContent)
                        }
                        // Reset is always the last row, whatever other sections are shown.
                        add(FilterRow.Reset)
                    }

                    (currentBinding.listView.adapter as FilterListAdapter).submitList(rows)
                }
        }

        // This event is treated as the signal that the save started from the toolbar has finished.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.posterModeUpdatedEvent
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    // The current fade-watched choice is written to the global
                    // "GLOBAL_FADE_WATCHED" key only when fadeWatchedEnabled is true.
                    if (viewModel.fadeWatchedEnabled)
                        Data.set("GLOBAL_FADE_WATCHED", viewModel.currentFadeWatched)
                    val returnIntent = Intent()
                    // The caller reads the possibly updated request back from the "requestBuilder"
                    // extra.
                    returnIntent.putExtra("requestBuilder", viewModel.request as Serializable?)
                    // If the fragment is no longer attached, activity is null and no result is
                    // set.
                    activity?.apply {
                        setResult(android.app.Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
        }
    }

    /**
     * This sets up the list of filter rows and routes each row tap either to navigation or to a
     * view model update.
     */
    private fun configure(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = FilterListAdapter().apply {
            listener = object : FilterSelectionListener {
                override fun onFilterClick(type: FilterType) {
                    // Each FilterType has its own branch, so adding a new type means deciding here
                    // whether it navigates, updates the view model or does nothing.
                    when (type) {
                        FilterType.Sort -> {
                            findNavController().navigate(FilterActivity.Route.SortFilter) {
                                anim { slide() }
                            }
                        }

                        // The popularity sort screen always opens with the Film title group.
                        FilterType.SortByPopularity -> {
                            findNavController().navigate(
                                FilterActivity.Route.PopularityFilter(PopularitySortGroupCollection.Title.Film)
                            ) {
                                anim { slide() }
                            }
                        }

                        FilterType.TaggedBy -> {
                            findNavController().navigate(FilterActivity.Route.TaggedByFilter) {
                                anim { slide() }
                            }
                        }

                        // Nothing happens on a plain tap for this type, because the switch
                        // listener below handles fade-watched changes.
                        FilterType.FadeWatched -> {
                        }

                        FilterType.PosterMode -> {
                            findNavController().navigate(FilterActivity.Route.PosterModeFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.FilmPeriod -> {
                            findNavController().navigate(FilterActivity.Route.DecadeFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Genre -> {
                            findNavController().navigate(FilterActivity.Route.GenreFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Country -> {
                            findNavController().navigate(FilterActivity.Route.CountryFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Language -> {
                            findNavController().navigate(FilterActivity.Route.LanguageFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Service -> {
                            findNavController().navigate(FilterActivity.Route.ServiceFilter) {
                                anim { slide() }
                            }
                        }

                        // Spinner-style rows do not navigate. They change state in the view model
                        // and the screen stays where it is.
                        FilterType.Released -> viewModel.updateReleased()
                        FilterType.FeatureLength -> viewModel.updateFeatureLength()
                        FilterType.FilmTV -> viewModel.updateFilmTV()

                        FilterType.FilmRelationshipStatus -> {
                            findNavController().navigate(FilterActivity.Route.StatusFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Rated -> {
                            findNavController().navigate(FilterActivity.Route.RatedFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Published -> {
                            findNavController().navigate(FilterActivity.Route.PublishedFilter) {
                                anim { slide() }
                            }
                        }

                        FilterType.Watched -> viewModel.updateWatched()
                        FilterType.Watchlist -> viewModel.updateWatchlist()
                        FilterType.Ownership -> viewModel.updateOwnership()
                        FilterType.Customised -> viewModel.updateCustomisedPoster()
                        FilterType.CustomisedBackdrop -> viewModel.updateCustomisedBackdrop()
                        FilterType.PrivateNote -> viewModel.updatePrivateNote()
                        // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
                        // the caller can tell a reset apart from a save or a close.
                        FilterType.ResetFilters -> {
                            activity?.apply {
                                setResult(2, Intent())
                                finish()
                            }
                        }
                    }
                }
            }
            // Only the checked value is used. The button itself is ignored, so every switch row
            // sets fade-watched.
            switchListener = object : SwitchOnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    viewModel.updateFadeWatched(b)
                }
            }
        }
        recyclerView.addNavigationBarPadding()
    }

    /**
     * Sets up a toolbar with a close icon and a save menu item.
     */
    private fun configure(toolbar: MaterialToolbar) {
        toolbar.inflateMenu(R.menu.save)
        toolbar.setTitle(R.string.filters_title)
        toolbar.setNavigationIcon(R.drawable.close)
        // Closing sets RESULT_CANCELED with an empty intent, so the caller receives no request.
        toolbar.setNavigationOnClickListener {
            activity?.apply {
                val returnIntent = Intent()
                setResult(android.app.Activity.RESULT_CANCELED, returnIntent)
                finish()
            }
        }
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    // The item stays disabled until the activity finishes, which prevents a second
                    // save while the first is still pending.
                    it.isEnabled = false
                    viewModel.updatePosterModeOnAccount()
                    // The spinner appears only after one second, so a save that completes sooner
                    // finishes the activity before the spinner is shown. If the view is destroyed
                    // first, this coroutine is cancelled along with the view lifecycle scope.
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(1000)
                        binding?.loadingSpinner?.apply {
                            start()
                            visibility = View.VISIBLE
                        }
                    }
                    // Returning true marks the save click as handled. Any other item returns false
                    // so it can be handled elsewhere.
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
