/*
 * Hosts two tabs, films and lists, and each tab is a MemberTagsFragment for the member named in
 * the arguments, fed by its own requester. A ViewPager2 with a FragmentStateAdapter builds the tab
 * fragments as children of this host, so their clicks reach tagClicked, which navigates to the
 * tag's route. Tab selections are saved under a preference key, and the last one is restored when
 * the view is created. The view binding lives from onCreateView to onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListTagsRequester
import com.zalsanex.zalsanex.api.requester.LogEntryTagsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.ui.interaction.MemberTagSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class MemberTagsFragmentHost : Fragment(), MemberTagSelectionListener,
    PersistTabPosition {
    private var binding: ActivityTabbedBinding? = null
    override val positionRestorationIdentifier =
        intPreferencesKey("com.zalsanex.MemberTagsActivity.tabPosition")

    /**
     * Throws when the arguments lack a member ID, so every use, including the requesters and the
     * tracking call, needs it set.
     */
    private val memberId: String
        get() = arguments?.getString("memberId")
            ?: throw IllegalStateException("Member ID not found.")
    private val memberShortName: String?
        get() = arguments?.getString("memberShortName")

    private enum class Tabs {
        Films,
        Lists;

        companion object {
            /**
             * Maps pager positions by declaration order: 0 is Films, 1 is Lists, and any other
             * position throws.
             */
            fun valueOf(position: Int): Tabs {
                return entries.toTypedArray().getOrNull(position)
                    ?: throw IllegalStateException("Unknown tab position: $position")
            }
        }
    }

    /**
     * Passing this host makes the tab fragments its children, which is how MemberTagsFragment
     * finds it as parentFragment.
     */
    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        override fun createFragment(position: Int): Fragment {
            return when (Tabs.valueOf(position)) {
                Tabs.Films -> MemberTagsFragment.newInstance(
                    LogEntryTagsRequester(memberId),
                    MemberTagsFragment.CountMode.FILMS
                )

                Tabs.Lists -> MemberTagsFragment.newInstance(
                    ListTagsRequester(memberId),
                    MemberTagsFragment.CountMode.LISTS
                )
            }
        }

        /**
         * Must match the two Tabs entries, since createFragment throws for any other position.
         */
        override fun getItemCount() = 2
    }

    override fun tagClicked(tag: MemberTag) {
        val route = Route.MemberTag(
            memberId,
            memberShortName,
            tag,
            com.zalsanex.api.model.Tag(tag.tag, tag.code, tag.displayTag)
        )
        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        binding.container.adapter = SectionsPagerAdapter()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return

                saveTabPosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The mediator names each tab through Tabs, so titles follow the same order as the pages.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Films -> getString(R.string.films)
                Tabs.Lists -> getString(R.string.lists_title)
            }
        }.attach()
        // Loading runs in the view's lifecycle scope, so it stops with the view, and it runs after
        // the mediator is attached, so the matching tab exists. The jump skips the scroll
        // animation.
        viewLifecycleOwner.lifecycleScope.launch {
            loadSavedTabPosition()?.let { savedPosition ->
                binding.container.setCurrentItem(savedPosition, false)
            }
        }
    }

    val title: String
        get() = buildString {
            // With a short name, the title is its possessive plus " Tags", kept left to right, and
            // return@buildString skips the plain fallback.
            memberShortName?.also {
                append((it.possessified + " Tags").leftToRightEnforced)
                return@buildString
            }

            append("Tags")
        }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.title = title
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ActivityTabbedBinding.inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        setTrackingScreen(TrackScreen.Member.Tags(memberId))

        configurePager(binding)
        configure(binding.topAppBar)
    }

    override fun onDestroyView() {
        // The pager's adapter is cleared before the view is torn down so it does not outlive the
        // view, and the binding is nulled last so nothing holds the old layout.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }
}
