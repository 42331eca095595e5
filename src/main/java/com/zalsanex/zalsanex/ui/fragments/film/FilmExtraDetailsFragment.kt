/*
 * Shows a tabbed panel of extra film details inside a parent fragment and shares that parent's
 * FilmViewModel. Each tab is tagged with its TabType. Selecting a tab stores its position in the
 * model and swaps the child fragments in the content container. Release sections are collected as
 * a flow, but they are only redrawn while the releases tab is selected. Cast and crew tabs are
 * dropped once the first emitted lists turn out empty. A treasure hunt item is overlaid only when
 * it is unfound, has an image and its sublocation matches the open tab; otherwise any overlay is
 * removed.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilmExtraDetailsBinding
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.removeHuntItemIfExist
import com.zalsanex.zalsanex.util.sublocation
import com.zalsanex.zalsanex.util.vpos
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FilmExtraDetailsFragment : Fragment() {

    /**
     * The model is resolved from the parent fragment, so the stored tab position and loaded data
     * outlive this fragment's view.
     */
    private val model : FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Set only between onCreateView and onDestroyView; later callbacks use safe calls so they do
     * nothing once the view is gone.
     */
    private var binding: FragmentFilmExtraDetailsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilmExtraDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        // Registered before the tabs are added, so adding the stored tab with selection on fires
        // onTabSelected and loads the initial content.
        binding.extraDetailsTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { selectTab(it) }
            }

            // Tapping the open tab again does not rebuild its content.
            override fun onTabReselected(tab: TabLayout.Tab?) { }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }

        })

        // For example, an unfound item with sublocation "film:main:genres" while DETAILS is
        // selected falls to the removal branch.
        model.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, image) ->
            if (item?.found == false && image != null) {
                val selectedTab = binding.extraDetailsTabs.getTabAt(binding.extraDetailsTabs.selectedTabPosition)
                val tag = selectedTab?.tag

                if (item.sublocation == "film:main:details" && tag == TabType.DETAILS) {
                    addTreasureHuntItemIfSuitable("film:main:details")
                }
                else if (item.sublocation == "film:main:genres" && tag == TabType.GENRE) {
                    addTreasureHuntItemIfSuitable("film:main:genres")
                }
                else {
                    binding.treasureHuntContainer.removeHuntItemIfExist()
                }
            }
            else {
                binding.treasureHuntContainer.removeHuntItemIfExist()
            }
        }

        // Clears any existing tabs so that rebuilding the view does not duplicate them.
        binding.extraDetailsTabs.removeAllTabs()

        for (type in TabType.entries) {
            val tab = binding.extraDetailsTabs.newTab()
            tab.text = getString(type.titleRes)
            tab.tag = type

            // The entry's ordinal is compared with the stored position; for example, a stored
            // position of 3 selects GENRE.
            binding.extraDetailsTabs.addTab(tab, type.ordinal == model.extraDetailsTabPosition)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection below STARTED; emissions while another tab is
            // open are ignored, because selecting releases reads the current value itself.
            model.releaseSections.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { releases ->
                val selectedTab = binding.extraDetailsTabs.getTabAt(binding.extraDetailsTabs.selectedTabPosition)
                if (selectedTab?.tag == TabType.RELEASES) {
                    configureReleasesTab(releases)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until casts, then crews, each emit once.
            val casts = model.casts.first()
            val crews = model.crews.first()

            (binding.extraDetailsTabs.tabCount-1 downTo 0).mapNotNull { binding.extraDetailsTabs.getTabAt(it) }.forEach { tab ->
                when (tab.tag as? TabType ?: throw IllegalStateException("Invalid tab tag type")) {
                    // Tabs are visited from the highest index down, so removing one does not shift
                    // positions still to be visited.
                    TabType.CAST -> if (casts.isEmpty()) binding.extraDetailsTabs.removeTab(tab)
                    TabType.CREW -> if (crews.isEmpty()) binding.extraDetailsTabs.removeTab(tab)
                    else -> {}
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun selectTab(tab: TabLayout.Tab) {
        // Kept in the model so a recreated view can reselect the same tab.
        model.extraDetailsTabPosition = tab.position
        model.collapseFullCast()
        // Any overlay is cleared first; only the DETAILS and GENRE branches may add it back, after
        // their commit.
        binding?.treasureHuntContainer?.removeHuntItemIfExist()

        val tabType = tab.tag as?  TabType ?: throw IllegalStateException("Invalid tab tag type")

        when (tabType) {
            TabType.CAST -> {
                // allowStateLoss lets the transaction proceed even after state is saved, at the
                // cost of it being lost on restore.
                childFragmentManager.commit(allowStateLoss = true) {
                    replace(R.id.extra_details_content, FilmCastSectionFragment())
                }
            }
            TabType.CREW -> {
                childFragmentManager.commit(allowStateLoss = true) {
                    replace(R.id.extra_details_content, FilmCrewSectionFragment())
                }
            }
            TabType.DETAILS -> {
                childFragmentManager.commit(allowStateLoss = true) {
                    // replace removes the container's current children, then each add stacks
                    // another section below it in order.
                    replace(R.id.extra_details_content, FilmStudiosSectionFragment())
                    add(R.id.extra_details_content, FilmCountriesSectionFragment())
                    add(R.id.extra_details_content, FilmLanguageSectionFragment())
                    add(R.id.extra_details_content, FilmLanguagesSectionFragment())
                    add(R.id.extra_details_content, FilmAlternativeNamesFragment())
                    // Runs once the transaction is committed, so the overlay check happens after
                    // the new sections are in place.
                    runOnCommit {
                        addTreasureHuntItemIfSuitable("film:main:details")
                    }
                }
            }
            TabType.GENRE -> {
                childFragmentManager.commit(allowStateLoss = true) {
                    replace(R.id.extra_details_content, FilmGenresSectionFragment())
                    add(R.id.extra_details_content, FilmThemesSectionFragment())
                    runOnCommit {
                        addTreasureHuntItemIfSuitable("film:main:genres")
                    }
                }
            }
            TabType.RELEASES -> {
                // Uses the flow's current value so releases appear immediately on selection.
                configureReleasesTab(model.releaseSections.value)
            }
        }
    }

    fun configureReleasesTab(types : List<FilmReleasesSectionFragment.Type>) {
        // With no sections no transaction is made.
        if (types.isEmpty()) {
            return
        }

        childFragmentManager.commit(allowStateLoss = true) {
            for (i in types.indices){
                // For three types, index 0 replaces the container content and 1 and 2 are
                // appended; only index 0 gets true.
                val fragment = FilmReleasesSectionFragment.newInstance(i, i == 0)

                if (i == 0) {
                    replace(R.id.extra_details_content, fragment)
                } else {
                    add(R.id.extra_details_content, fragment)
                }
            }
        }
    }

    private fun addTreasureHuntItemIfSuitable(sublocation: String) {
        // With no value yet, any overlay is cleared and nothing is shown.
        val (item, image) = model.treasureHuntItemAndImage.value ?: run {
            binding?.treasureHuntContainer?.removeHuntItemIfExist()
            return
        }
        // found != false also rejects a null found flag.
        if (item == null || item.found != false || image == null || item.sublocation != sublocation) {
            binding?.treasureHuntContainer?.removeHuntItemIfExist()
        } else {
            // Horizontal and vertical positions are converted to layout biases by
            // TreasureHuntHelper.
            binding?.treasureHuntContainer?.addTreasureHuntItem(item, image, TreasureHuntHelper.posToBias(item.hpos), TreasureHuntHelper.posToBias(item.vpos))
        }
    }

    /**
     * Declaration order sets tab order, and each ordinal is the position stored in the model.
     */
    enum class TabType(@StringRes val titleRes: Int) {
        CAST(R.string.tab_cast),
        CREW(R.string.tab_crew),
        DETAILS(R.string.tab_film_details),
        GENRE(R.string.tab_genre),
        RELEASES(R.string.tab_film_releases)
    }
}
