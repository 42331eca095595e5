/*
 * Shows the member's ratings histogram on a profile only when the profile results carry statistics
 * and the member's status is not Hq. The view starts hidden and is flagged as a profile histogram.
 * It then follows memberResults while the view lifecycle is at least started, rebuilding the
 * histogram data from the statistics and redrawing it on each qualifying emission.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.model.RatingsHistogramable
import com.zalsanex.zalsanex.ui.fragments.shared.RatingsHistogramFragment
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.launch

class MemberRatingsHistogramFragment : RatingsHistogramFragment() {

    private val model: MemberProfileViewModel by destinationViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until a qualifying emission arrives, so no empty chart is shown first.
        view.isVisible = false

        this.isProfileHistogram = true

        viewLifecycleOwner.lifecycleScope.launch {
            model.memberResults.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                if (
                    it?.memberStatistics == null ||
                    it.member?.memberStatus == MemberStatus.Hq
                ) {
                    view.isVisible = false
                } else {
                    view.isVisible = true

                    it.memberStatistics.let {
                        histogramable = RatingsHistogramable.with(it)

                        binding?.run { updateFragment() }
                    }
                }
            }
        }
    }
}
