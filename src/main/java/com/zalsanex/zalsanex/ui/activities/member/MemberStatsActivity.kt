/*
 * Shows a member's yearly statistics screen. It reads the member id from the launching intent,
 * asks MemberStatsViewModel to load it, and collects the view model's result flow while the
 * activity is at least STARTED. A Next result goes to updateData, which puts a
 * MemberStatsYearsFragment into the content container, or an error fragment if the member is
 * missing. An Error result replaces the content with ZalsanexErrorFragment. The toolbar, spinner
 * and coordinator overrides all read from the binding created in setupViewBinding, so they return
 * null before it runs.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityMemberStatsBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberStatsYearsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ZalsanexErrorFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import kotlinx.coroutines.launch

class MemberStatsActivity : AbstractZalsanexActivity() {
    override val toolbar: Toolbar?
        get() = _binding?.toolbarInclude?.toolbar

    override val activityIndicator: ZalsanexSpinner?
        get() = _binding?.activityIndicator

    override val coordinatorView: View?
        get() = _binding?.root

    /**
     * Set in setupViewBinding; the view overrides above and the fragment code below return null or
     * bail out while it is null.
     */
    var _binding: ActivityMemberStatsBinding? = null

    private val viewModel by viewModels<MemberStatsViewModel>()

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): View {
        _binding = ActivityMemberStatsBinding.inflate(inflater, parent, attachToRoot)
        // The !! cannot fail because _binding was assigned on the previous line.
        return _binding!!.root
    }

    /**
     * Either field may be null; a null member makes updateData show an error instead of
     * statistics.
     */
    data class MemberResults(
        val member: Member?,
        val memberStatistics: MemberStatistics?,
    )

    private var memberResults: MemberResults? = null

    companion object {
        private const val MEMBER_STATS_FRAGMENT = "MEMBER_STATS_FRAGMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Member stats"
        super.onCreate(savedInstanceState)

        // Without a toolbar the rest of setup is skipped, including loading the content.
        val toolbar = toolbar ?: return
        val titleRes = R.string.stats_title

        // Push the toolbar below the status bar
        toolbar.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom,
            )
        }

        toolbar.title = StringTransformations.enforceLeftToRight(getString(titleRes))
        setSupportActionBar(toolbar)

        // The !! throws if the activity was started without extras; a missing "objectId" still
        // gives null, which is passed to loadContent unchanged.
        val bundle = intent.extras!!
        val memberId = bundle.getString("objectId")

        viewModel.loadContent(memberId)

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and restarted when it
            // returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadContentResult.collect {
                    // Null means there is no pending result, which is also the state after
                    // clearLoadContentResult.
                    if (it == null) {
                        return@collect
                    }

                    when (it) {
                        is MemberStatsViewModel.LoadContentResult.Error -> {
                            // Runs as a separate child coroutine, so the collector goes on to
                            // clearLoadContentResult without waiting for the fragment swap.
                            launch {
                                if (isDestroyed || isFinishing) {
                                    return@launch
                                }

                                val binding = _binding ?: return@launch

                                val zalsanexErrorFragment =
                                    ZalsanexErrorFragment.newInstance(it.message)
                                // commitAllowingStateLoss avoids an exception when state is
                                // already saved, at the cost of the change possibly being lost on
                                // restore.
                                supportFragmentManager
                                    .beginTransaction()
                                    .replace(binding.content.id, zalsanexErrorFragment)
                                    .commitAllowingStateLoss()

                                // Applies the replace at once rather than on a later main-thread
                                // pass.
                                supportFragmentManager.executePendingTransactions()

                                activityIndicator?.visibility = View.GONE
                            }
                        }
                        is MemberStatsViewModel.LoadContentResult.Next -> {
                            updateData(it.memberResults)
                            activityIndicator?.visibility = View.GONE
                        }
                    }

                    // Resets the flow to null once the result has been handled.
                    viewModel.clearLoadContentResult()
                }
            }
        }
    }

    private fun updateData(memberResults: MemberResults) {
        if (isDestroyed || isFinishing) return

        val binding = _binding ?: return

        if (memberResults.member == null) {
            val zalsanexErrorFragment =
                ZalsanexErrorFragment.newInstance("The member data could not be found.\nPlease try again later.")
            supportFragmentManager
                .beginTransaction()
                .replace(binding.content.id, zalsanexErrorFragment)
                .commitAllowingStateLoss()

            activityIndicator?.visibility = View.GONE

            return
        }

        this.memberResults = memberResults

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The old tagged fragment is removed in the same transaction, so repeated results do not
        // stack several stats fragments in the container.
        val oldFragment = supportFragmentManager.findFragmentByTag(MEMBER_STATS_FRAGMENT)
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment)
        }

        val username = memberResults.member.username
        // When yearsInReview is null, the transaction only removes the old fragment and no stats
        // fragment is shown.
        memberResults.memberStatistics?.yearsInReview?.let {
            val memberStatsFragment =
                MemberStatsYearsFragment.newInstance(username, it)
            fragmentTransaction.add(
                binding.content.id,
                memberStatsFragment,
                MEMBER_STATS_FRAGMENT,
            )
        }

        fragmentTransaction.commitAllowingStateLoss()
    }
}
