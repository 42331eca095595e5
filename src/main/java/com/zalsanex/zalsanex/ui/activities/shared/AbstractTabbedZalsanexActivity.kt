/*
 * Builds a tab strip and ViewPager from the subclass's sections, making a fresh adapter on every
 * reloadTabs and trying to keep the user on the same section by key. onCreate installs the
 * toolbar, reads the opening tab index from the intent, pads the app bar by the top window inset
 * and then calls reloadTabs. When positionRestorationIdentifier is set, each selected tab position
 * is written through Data under it, and initialPosition reads it back when no tab is selected yet.
 * With one or no section the tab strip is hidden and the toolbar is pinned; with more, fixed or
 * scrollable tabs are chosen.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data

abstract class AbstractTabbedZalsanexActivity<T> : AbstractZalsanexActivity(), TabLayout.OnTabSelectedListener {

    interface Section<T> {
        val key: T
        val title: String
        val fragment: Fragment
    }

    interface SectionHandler {
        fun updateFragment(fragment: Fragment)
    }

    companion object {
        const val ARG_OPENING_TAB_INDEX = "ARG_OPENING_TAB_INDEX"
    }

    /**
     * Set from ARG_OPENING_TAB_INDEX in onCreate (0 when absent) and used by getOpeningTabIndex
     * whenever no earlier selection is being restored.
     */
    private var openingTabIndex: Int = 0
    protected var sectionsPagerAdapter: SectionsPagerAdapter<T>? = null
    /**
     * When false and there are at most three sections, tabs are fixed and the toolbar does not
     * scroll away; otherwise tabs scroll and the toolbar scrolls, enters always and snaps.
     */
    protected var allowsScrollingTabs = true
    /**
     * Null turns off both saving the selected tab in onTabSelected and reading it back in
     * initialPosition.
     */
    open var positionRestorationIdentifier: String? = null

    abstract val appBarLayout: AppBarLayout?
    abstract val viewPager: ViewPager?
    abstract val tabLayout: TabLayout?
    protected abstract val sections: List<Section<T>>
    protected open val sectionHandler: SectionHandler? = null

    protected abstract fun toolbarTitle(): String

    open fun tabsDidReload() {
        // do nothing for now
    }

    /**
     * Returns the position onTabSelected stored under the same identifier, or null when there is
     * no identifier.
     */
    open fun initialPosition(): Int? = positionRestorationIdentifier?.let { Data.getInteger(it) }

    /**
     * Subclasses may pick the tab from the list; the default ignores it and returns the
     * intent-supplied index.
     */
    protected open fun getOpeningTabIndex(tabs: List<Section<T>>) = openingTabIndex

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.title = toolbarTitle()
        openingTabIndex = intent.extras?.getInt(ARG_OPENING_TAB_INDEX, 0) ?: 0

        // The top inset is applied as padding so the app bar content clears the status bar, and
        // the insets are returned so they still reach other views.
        appBarLayout?.let { appBarLayout ->
            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout) { view: View, insets: WindowInsetsCompat ->
                view.updatePadding(top = insets.systemWindowInsetTop)
                insets
            }
        }

        reloadTabs()
    }

    protected fun reloadToolbarTitle() {
        toolbar?.title = toolbarTitle()
    }

    fun reloadTabs() {
        if (isDestroyed || isFinishing) {
            // Activity is finishing and views may be destroyed
            return
        }

        reloadToolbarTitle()

        val tabLayout = this.tabLayout ?: return
        val viewPager = this.viewPager ?: return
        val toolbar = this.toolbar ?: return

        // The key of the selected section is captured before the old adapter is replaced, since
        // afterwards positions refer to the new list; -1 means no tab is selected.
        val prevKey = if (tabLayout.selectedTabPosition != -1) {
            sectionsPagerAdapter?.sectionAt(tabLayout.selectedTabPosition)?.key
        } else {
            null
        }

        // Read once so that the adapter and the index lookups below work on the same list.
        val sections = sections
        val adapter = SectionsPagerAdapter(supportFragmentManager, sections, sectionHandler)
        sectionsPagerAdapter = adapter

        viewPager.adapter = adapter

        // Example: old tabs [A, B, C] with B selected and new sections [C, B] give prevKey B and
        // newPosition 1; with no selected tab the position comes from initialPosition or becomes
        // -1, and a position of 5 with three sections becomes -1.
        var newPosition = tabLayout.selectedTabPosition

        if (prevKey != null) {
            val matchingIndex = sections.indexOfFirst { section -> section.key == prevKey }
            if (matchingIndex >= 0) {
                newPosition = matchingIndex
            }
        }
        if (tabLayout.selectedTabPosition == -1) {
            newPosition = initialPosition() ?: -1
        }
        if (newPosition >= sections.size) {
            newPosition = -1
        }

        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(this)
        // The title is taken from the new adapter at newPosition, so the title search below finds
        // newPosition itself unless an earlier section has the same title.
        val prevTitle = if (newPosition >= 0) adapter.getPageTitle(newPosition) else null

        // A single section (or none) needs no tab strip, and scroll flags of 0 keep the toolbar
        // from collapsing.
        if (adapter.count <= 1) {
            tabLayout.visibility = View.GONE
            toolbar.layoutParams = (toolbar.layoutParams as AppBarLayout.LayoutParams).apply {
                scrollFlags = 0
            }
        } else {
            tabLayout.visibility = View.VISIBLE
            val layoutParams = toolbar.layoutParams as? AppBarLayout.LayoutParams
            if (!allowsScrollingTabs && sections.size <= 3) {
                layoutParams?.scrollFlags = 0
                tabLayout.tabMode = TabLayout.MODE_FIXED
            } else {
                layoutParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
            }
            toolbar.layoutParams = layoutParams

            // Restoring applies only when a tab was selected before this reload; on the first
            // load, or when the previous position fell out of range, getOpeningTabIndex picks the
            // tab.
            if (newPosition >= 0 && prevKey != null) {
                if (prevTitle != null) {
                    // match by tab name first
                    val matchIndex = sections.indexOfFirst { item -> item.title == prevTitle }

                    if (matchIndex >= 0) {
                        viewPager.setCurrentItem(matchIndex, false)
                    } else {
                        viewPager.setCurrentItem(newPosition, false)
                    }
                } else {
                    // match by position
                    viewPager.setCurrentItem(newPosition, false)
                }
            } else {
                viewPager.setCurrentItem(getOpeningTabIndex(sections), false)
            }
        }
        tabLayout.setBackgroundColor(getColor(R.color.gray445566))
        // Called after every reload that gets past the null checks, with the new adapter already
        // attached.
        tabsDidReload()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The stored position is what initialPosition returns on a later load with no selected
        // tab.
        tab ?: return
        positionRestorationIdentifier?.let { identifier ->
            Data.set(identifier, tab.position)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
}
