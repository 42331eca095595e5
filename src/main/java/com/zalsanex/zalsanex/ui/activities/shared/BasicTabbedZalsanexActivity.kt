/*
 * Supplies the tabbed activity's views from an ActivityTabbedBinding and puts a ViewPager, created
 * in code, in place of the layout's container view. Every view getter returns null until
 * setupViewBinding has inflated the binding, and until then the base class's reloadTabs returns
 * early. The pager field is filled during that same inflation, so viewPager stays null before it.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

abstract class BasicTabbedZalsanexActivity<T> : AbstractTabbedZalsanexActivity<T>() {

    protected var _binding: ActivityTabbedBinding? = null

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        _binding = ActivityTabbedBinding.inflate(inflater, container, attachToRoot)
        val binding = _binding!!
        // The layout's container is the ViewPager2 its fragments page with; these activities page
        // with a ViewPager, put in its place under the same id and layout params.
        val parent = binding.container.parent as ViewGroup
        // Re-adding at the saved index keeps the pager in the same sibling position, so drawing
        // order and layout follow the inflated XML.
        val index = parent.indexOfChild(binding.container)
        pager = ViewPager(inflater.context).apply { id = binding.container.id }
        parent.removeView(binding.container)
        parent.addView(pager, index, binding.container.layoutParams)
        return binding.root
    }

    /**
     * Stays null until setupViewBinding runs, and viewPager returns this field.
     */
    private var pager: ViewPager? = null

    /**
     * This activity has no spinner.
     */
    override val activityIndicator: ZalsanexSpinner? get() = null

    override val coordinatorView: View?
        get() = _binding?.root

    override val toolbar: Toolbar?
        get() = _binding?.toolbar

    override val viewPager: ViewPager?
        get() = pager

    val overlayView: ConstraintLayout?
        get() = _binding?.overlayContent

    override val appBarLayout: AppBarLayout?
        get() = _binding?.appbar

    override val tabLayout: TabLayout?
        get() = _binding?.tabs
}
