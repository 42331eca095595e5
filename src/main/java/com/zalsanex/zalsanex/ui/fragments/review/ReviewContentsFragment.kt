/*
 * Shows a review's contents and decides whether a large banner ad appears under them. Once the
 * view exists, the review's owner, ad availability and the privacy advertising choice are combined
 * into one stream. Each emission re-runs updateAdVisibility, which either shows and loads the
 * banner or hides its container. The binding lives only from onCreateView to onDestroyView, and
 * the banner is destroyed there before the binding is cleared. Tag taps open the owner's tag
 * screen with the reviews tab first.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentReviewContentsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagFragmentHost
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.interaction.toPlaywireClientTags
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.showAds
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ReviewContentsFragment : Fragment(), TagSelectionListener {

    private val viewModel: ReviewViewModel by destinationViewModels()

    private var binding: FragmentReviewContentsBinding? = null

    companion object {
        private const val TAG = "ReviewContentsFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReviewContentsBinding.inflate(
            inflater,
            container,
            false
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is null only outside the view's lifetime, so returning here keeps the collector
        // from touching a torn-down view.
        val b = binding ?: return

        // Keeps layout changes inside content from also animating every parent container.
        b.content.layoutTransition.setAnimateParentHierarchy(false)

        viewLifecycleOwner.lifecycleScope.launch {
            // Null entries are dropped, so nothing is emitted until a review has loaded.
            val owner = viewModel.logEntry.filterNotNull().map { it.owner }
            val adsAllowed = AdsManager.adsLoadedAndEnabled
            val advertisingAllowed = appContainer.privacyChoicesManager.state
                .map { it.advertisingAllowed }
                .distinctUntilChanged()
            // The advertising choice is ignored in the result; it is combined only so that
            // toggling it re-runs the ad check, and distinctUntilChanged limits that to real
            // changes.
            combine(owner, adsAllowed, advertisingAllowed) { owner, adsLoadedAndEnabled, _ ->
                Pair(owner, adsLoadedAndEnabled)
            }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (owner, adsLoadedAndEnabled) ->
                    updateAdVisibility(owner, adsLoadedAndEnabled)
                }
        }
    }

    /**
     * Yields null when there is no log entry or it has no targeting, in which case no client tags
     * are set on the banner.
     */
    private fun getAdTargetingTags(): Array<String?>? {
        return viewModel.logEntry.value?.targeting?.toPlaywireClientTags()
    }

    internal fun updateAdVisibility(owner: MemberSummary?, adsLoadedAndEnabled: Boolean) {
        val b = binding ?: return

        // All three conditions must hold; an owner that is still null does not hide the ad.
        if (adsLoadedAndEnabled &&
            CurrentMemberManager.currentMember.showAds() && (owner == null || !owner.hideAdsInContent)
        ) {
            b.adContainer.visibility = View.VISIBLE
            b.bannerView.adUnitName = b.root.context.getString(R.string.ad_size_large)

            val adTargetingTags = getAdTargetingTags()
            Log.d(TAG, "ad targeting tags: ${adTargetingTags?.joinToString(prefix = "[", postfix = "]")}")
            if (adTargetingTags != null) {
                b.bannerView.targeting.setClientTags(adTargetingTags)
            }

            Log.d(TAG, "[ADS4LIFE] loading banner view ad")
            // Runs on every qualifying emission, so each change in owner, ad state or privacy
            // choice loads the banner again.
            b.bannerView.load()
        } else b.adContainer.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "[ADS4LIFE] onDestroyView banner ad")
        // Destroyed here, before the binding is dropped, because after that no reference to the
        // banner remains.
        binding?.bannerView?.destroy()
        binding = null
    }

    /* Navigation callbacks */

    override fun onTagSelected(tag: Tag) {
        // Tags tapped before the review has loaded are ignored.
        val logEntry = viewModel.logEntry.value ?: return
        findNavController().navigate(
            Route.MemberTag(
                memberId = logEntry.owner.id,
                memberShortName = logEntry.owner.shortName,
                tag = tag,
                primarySection = MemberTagFragmentHost.Tabs.Reviews,
            )
        ) { slideAnimations() }
    }
}
