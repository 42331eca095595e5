/*
 * Shows a ratings histogram for a film, fed by two statistics flows from the view model it shares
 * with its parent fragment. Both flows are collected in parallel while the view lifecycle is at
 * least started. Each non-null emission stores histogram data in fields inherited from the base
 * fragment and then calls updateFragment when a binding exists.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.model.RatingsHistogramable
import com.zalsanex.zalsanex.ui.fragments.shared.RatingsHistogramFragment
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class FilmRatingsHistogramFragment : RatingsHistogramFragment() {

    // Shares the parent fragment's view model.
    private val model: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view stays hidden until either flow emits non-null statistics, so no empty histogram
        // shows first.
        view.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            // Each flow gets its own child coroutine, because collect suspends and would otherwise
            // block the other; an error logged by catch ends only that flow.
            launch {
                model.filmStatistics
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .catch { e -> Log.d("FilmRatingsHistogram", "Error occurred while collecting film statistics from ViewModel: $e") }
                    .filterNotNull()
                    .collect { statistics ->
                        view.visibility = View.VISIBLE
                        generalHistogramable = RatingsHistogramable.with(statistics)
                        // When binding is null, the fields are still set, but updateFragment is
                        // not called here.
                        binding?.run { updateFragment() }
                    }
            }
            launch {
                model.friendsStatistics
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .catch { e -> Log.d("FilmRatingsHistogram", "Error occurred while collecting friends statistics from ViewModel: $e") }
                    .filterNotNull()
                    .collect { statistics ->
                        view.visibility = View.VISIBLE
                        // The friends count and histogram are set together before the one redraw.
                        friendsRatingsCount = statistics.counts.ratings
                        friendsHistogramable = RatingsHistogramable.with(statistics)
                        binding?.run { updateFragment() }
                    }
            }
        }
    }
}
