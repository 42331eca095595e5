/*
 * Builds the film page's cast section. It maps the cast flow into adapter rows and appends an
 * extra row when a fixed contributor id is present. While the cast is marked truncated, it
 * collapses long lists behind a "more" row. Each resulting list is sent to the adapter, sets the
 * section's visibility and is passed to the contributors view model. Both view models are owned by
 * the grandparent fragment, so any fragment using that owner sees the same state.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.animation.LayoutTransition
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter
import com.zalsanex.zalsanex.util.sublocation
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FilmCastSectionFragment : AbstractVerticalListFragment() {

    /**
     * Scoped two fragment levels up, so requireParentFragment throws if this fragment is not
     * nested that deep.
     */
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() },
    )

    private val contributorsViewModel: FilmContributorsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() },
    )

    /**
     * Assigned only in createAdapter, and the collector in onViewCreated reads it, so it must be
     * set before the first emission.
     */
    internal lateinit var adapter: FilmContributionListAdapter

    /**
     * Collapse threshold: only lists with more than this many rows are cut down.
     */
    private val maxDisplayedCast = 15
    private val collapsedCastLength = 10

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // The adapter's click callback calls showFullCast on the view model.
        adapter = FilmContributionListAdapter { viewModel.showFullCast() }
        return adapter
    }

    /**
     * Linear scan for a fixed contributor id that returns false on an empty list.
     */
    private fun hasJasonIsaacs(list: List<FilmContributionListAdapter.Row.Contributor>): Boolean {
        if (list.isEmpty()) return false
        for (contributor in list) {
            if (contributor.contributor.id == "46K5") {
                return true
            }
        }
        return false
    }

    override val title: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Configure LayoutTransition for expand/collapse slide animations
        (recyclerView?.parent as? ViewGroup)?.layoutTransition?.apply {
            // Animate layout changes of the container
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // Fade in items as they are added
        recyclerView?.itemAnimator = FadeInItemAnimator()

        // combine re-emits whenever either the cast list or the truncation flag changes, and
        // flowWithLifecycle pauses collection while the view lifecycle is below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            // Turn the cast into rows, collapsing long lists while truncated
            viewModel.casts
                .map { list -> list.map { FilmContributionListAdapter.Row.Contributor(it, ContributionType.Actor) } }
                .map { list ->
                    if (hasJasonIsaacs(list)) list + FilmContributionListAdapter.Row.HelloToJasonIsaacs
                    else list
                }
                .combine(viewModel.isCastTruncated) { rows, isTruncated ->
                    when {
                        // No rows, (will hide section)
                        rows.isEmpty() -> {
                            emptyList() // Hide the section
                        }
                        // Need to collapse: more than maxDisplayedCast items and truncated
                        isTruncated && rows.size > maxDisplayedCast -> {
                            val truncated = rows.take(collapsedCastLength)
                            // Only Contributor rows are counted, so the appended extra row is
                            // never reported as hidden. For example, 20 contributors plus the
                            // extra row make 21 rows; 10 are taken, 20 − 10 = 10 are hidden, and
                            // More(10) is shown. rows.size does include the extra row, so 15
                            // contributors plus it (16 rows) still collapse.
                            val contributorCount = rows.count { it is FilmContributionListAdapter.Row.Contributor }
                            val displayedCount = truncated.count { it is FilmContributionListAdapter.Row.Contributor }
                            val hiddenCount = (contributorCount - displayedCount).coerceAtLeast(0)

                            if (hiddenCount > 0) {
                                // Using truncated list and appending more button row
                                truncated + FilmContributionListAdapter.Row.More(hiddenCount)
                            } else {
                                truncated
                            }
                        }
                        // Otherwise show all rows
                        else -> {
                            rows
                        }
                    }
                }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    adapter.submitList(it)
                    // Hides this fragment's root view when the list is empty.
                    view.isVisible = it.isNotEmpty()
                    contributorsViewModel.setContributors(it)
                }
        }

        // Treasure Hunt Image Observer
        viewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, drawable) ->
            if (item != null && drawable != null && item.sublocation == "film:main:cast" && !item.found) {
                Log.d("🔎 Treasure Hunt", "hunt item (${item.name}) at film:main:cast — both item and image fetched, adding it.")
                // Reads the adapter back from the RecyclerView; the as? cast leaves the adapter
                // untouched if a different adapter type is attached.
                val filmAdapter = recyclerView?.adapter as? FilmContributionListAdapter
                filmAdapter?.treasureHuntItem = item
                filmAdapter?.treasureHuntItemDrawable = drawable
            }
        }

        // Forwards each image id change so the contributors view model can update that
        // contributor's image.
        viewModel.imageIdChangeLiveData.observe(viewLifecycleOwner) {
            contributorsViewModel.contributorImageUpdated(it)
        }
    }
}
