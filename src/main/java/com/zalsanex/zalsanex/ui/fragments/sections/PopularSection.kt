/*
 * Builds a tabbed section screen: onCreateView inflates the section layout, finds the pager and
 * its tab strip, fills the pager with an adapter holding one popular-films page titled "FILMS",
 * and then links the tab strip to the pager.
 */
package com.zalsanex.zalsanex.ui.fragments.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFilmsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.shared.ViewPagerAdapter

class PopularSection : AbstractZalsanexFragment() {
    private lateinit var viewPager: ViewPager
    internal lateinit var tabLayout: TabLayout

    private fun setupViewPager(viewPager: ViewPager) {
        // The adapter is given childFragmentManager, so the page fragments belong to this fragment
        // rather than to the host activity.
        val popularViewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        popularViewPagerAdapter.addFragment(PopularFilmsFragment.newInstance(), "FILMS")
        viewPager.adapter = popularViewPagerAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.section_popular, container, false)

        viewPager = root.findViewById(R.id.viewpager)!!
        tabLayout = root.findViewById(R.id.tabs)!!

        setupViewPager(viewPager)
        // The tabs are filled from the pager's adapter and its page titles, which here gives a
        // single "FILMS" tab.
        tabLayout.setupWithViewPager(viewPager)

        return root
    }

    companion object {
        fun newInstance(): PopularSection {
            return PopularSection()
        }
    }
}
