/*
 * Shows a titled, horizontally scrolling list whose adapter and title come from subclasses.
 * onCreateView inflates and keeps the binding, then onViewCreated configures list and title
 * through throwing accessors, which therefore work only until onDestroyView clears the binding.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.FragmentContributionListBinding
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling

/**
 * Subclasses supply createAdapter and getTitle, each called once per created view in
 * onViewCreated.
 */
abstract class AbstractHorizontalListFragment : Fragment() {
    private var binding: FragmentContributionListBinding? = null

    internal abstract fun createAdapter(): RecyclerView.Adapter<*>

    internal abstract fun getTitle(): String

    /**
     * Throws IllegalStateException before onCreateView or after onDestroyView, because the binding
     * is null then.
     */
    internal val titleView: TextView
        get() = binding?.sectionTitle ?: throw IllegalStateException("Title view is not initialized")

    internal val recyclerView: RecyclerView
        get() = binding?.list ?: throw IllegalStateException("RecyclerView is not initialized")

    open fun canNavigateForMore() = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentContributionListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AbstractHorizontalListFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = createAdapter()
            setHasFixedSize(true)
            allowHorizontalNestedScrolling()
            titleView.text = getTitle().ensureBidiCorrectness()
            // When a subclass returns false, every compound drawable on the title is removed, not
            // only one.
            if (!canNavigateForMore()) {
                titleView.setCompoundDrawablesRelative(null, null, null, null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view tree be released while the fragment itself remains.
        binding = null
    }
}
