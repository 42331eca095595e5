/*
 * Shows a member's network as a pager of relationship tabs, each holding a MemberSummariesFragment
 * filtered by one relationship. Which tabs exist depends on whether the shown member is the
 * signed-in one and, if so, on canSeePrivateViewings. That single list drives the tab count,
 * fragment creation and tab titles, so the three stay in step. The member id, short name and an
 * optional opening tab come from fragment arguments. The binding is created in onCreateView, used
 * by onViewCreated for the toolbar and pager, and released in onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentMemberNetworkBinding
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.util.getSafeSerializable

class MemberNetworkFragment : Fragment() {

    /**
     * Read once when the fragment instance is constructed, not on each access. The tab list
     * therefore reflects the value at that moment.
     */
    private val canSeePrivateViewings = CurrentMemberManager.canSeePrivateViewings

    private var binding: FragmentMemberNetworkBinding? = null

    /**
     * Computed on first use and then fixed. Another member's network gets two tabs. Your own gets
     * three, with close friends added as a fourth when canSeePrivateViewings is true. The order
     * here is the on-screen tab order.
     */
    private val relationshipsList: List<MemberRelationships> by lazy {
        if (memberId != CurrentMemberManager.memberId) {
            listOf(
                MemberRelationships.IsFollowing,
                MemberRelationships.IsFollowedBy
            )
        } else if (canSeePrivateViewings) {
            listOf(
                MemberRelationships.IsFollowing,
                MemberRelationships.IsFollowedBy,
                MemberRelationships.HasCloseFriended,
                MemberRelationships.HasBlocked
            )
        } else {
            listOf(
                MemberRelationships.IsFollowing,
                MemberRelationships.IsFollowedBy,
                MemberRelationships.HasBlocked
            )
        }
    }

    /**
     * Both getters throw when the argument or the whole arguments bundle is absent, so the screen
     * cannot be built without them. They are reread from arguments on every access.
     */
    private val memberId: String get() = arguments?.getString("memberId") ?: throw IllegalStateException("Missing member id")
    private val memberShortName: String get() = arguments?.getString("memberShortName") ?: throw IllegalStateException("Missing member short name")
    /**
     * Optional, and null when there are no arguments at all. When it yields null, or names a
     * relationship not in the list, the pager stays on the first tab.
     */
    private val openingTabRelationship get(): MemberRelationships? = arguments?.let {
        it.getSafeSerializable(ARG_SELECTED_TAB_RELATIONSHIP, MemberRelationships::class.java)
    }

    /**
     * None of the lists built in relationshipsList contain Unknown, so the tab mediator never
     * reaches the throwing branch.
     */
    private fun getTitle(memberRelationship: MemberRelationships) = when (memberRelationship) {
        MemberRelationships.IsFollowing -> getString(R.string.member_networks_tab_following)
        MemberRelationships.IsFollowedBy -> getString(R.string.member_networks_tab_followers)
        MemberRelationships.HasCloseFriended -> getString(R.string.member_networks_tab_close_friends)
        MemberRelationships.HasBlocked -> getString(R.string.member_networks_tab_blocked)
        is MemberRelationships.Unknown -> throw IllegalStateException("Unknown relationship, can't provide the title.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMemberNetworkBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        configureTopAppBar(binding)
        configurePager(binding)
    }

    private fun configureTopAppBar(binding: FragmentMemberNetworkBinding) {
        binding.topAppBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.topAppBar.title = "$memberShortName's Network"
    }

    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {

        /**
         * Each tab gets a new request builder carrying the shown member and one relationship. It
         * is passed along with whether anyone is logged in.
         */
        private fun newMemberSummariesFragment(memberRelationship: MemberRelationships) =
            MemberSummariesFragment.newInstance(
                MembersRequestBuilder().apply {
                    this.memberId = this@MemberNetworkFragment.memberId
                    this.memberShortName = this@MemberNetworkFragment.memberShortName
                    this.memberRelationship = memberRelationship
                },
                CurrentMemberManager.loggedIn()
            )

        override fun getItemCount(): Int = relationshipsList.size

        /**
         * A position past the end of the list throws rather than producing an empty fragment.
         */
        override fun createFragment(position: Int): Fragment = relationshipsList.getOrNull(position)?.let {
            newMemberSummariesFragment(it)
        } ?: throw IllegalStateException("Invalid position")

    }

    private fun configurePager(binding: FragmentMemberNetworkBinding) {
        val sectionsPagerAdapter = SectionsPagerAdapter()
        binding.container.adapter = sectionsPagerAdapter

        TabLayoutMediator(binding.tabs, binding.container) { tabs, position ->
            tabs.text = getTitle(relationshipsList[position])
        }.attach()

        // Example: on your own network without private viewings, HasBlocked maps to index 2 and
        // the pager jumps there without animation. HasCloseFriended is absent from that list, so
        // it gives -1 and leaves the pager on the first tab.
        openingTabRelationship?.let {
            val position = relationshipsList.indexOf(it)
            // Not found, or already the first tab
            if (position <= 0) return@let
            binding.container.setCurrentItem(position, false)
        }
    }

    override fun onDestroyView() {
        // The adapter is dropped while the view still exists, and the binding is cleared only
        // after super. This way the fragment keeps no reference to the destroyed view hierarchy.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Argument key read by openingTabRelationship. The member id and short name are read under
         * literal keys instead.
         */
        const val ARG_SELECTED_TAB_RELATIONSHIP = "openingTabRelationship"
    }
}
