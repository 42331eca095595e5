/*
 * Base for a titled list section that does not scroll itself. Subclasses supply the adapter and
 * title. onCreateView inflates the layout, installs layoutManager() and the adapter, and shows the
 * title or hides it when null. onDestroyView clears the adapter and binding, so titleView and
 * recyclerView return null outside the view's lifetime.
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
import com.zalsanex.zalsanex.databinding.FragmentFilmSectionListBinding

abstract class AbstractVerticalListFragment : Fragment() {
    internal abstract fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    internal abstract val title: String?

    private var _binding: FragmentFilmSectionListBinding? = null

    internal val titleView: TextView?
        get() = _binding?.sectionTitle

    internal val recyclerView: RecyclerView?
        get() = _binding?.list

    /**
     * By default the list never scrolls vertically on its own; subclasses may override this to
     * return another manager.
     */
    open fun layoutManager(): LinearLayoutManager = object : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentFilmSectionListBinding.inflate(inflater, container, false)
        recyclerView?.let {
            it.layoutManager = layoutManager()
            it.adapter = createAdapter()
            it.isNestedScrollingEnabled = false
        }
        title?.let {
            _binding?.sectionTitle?.text = it
            _binding?.sectionTitle?.visibility = View.VISIBLE
        } ?: run {
            _binding?.sectionTitle?.visibility = View.GONE
        }
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting the adapter to null detaches the list from it before the binding is dropped, so
        // an adapter kept longer does not hold the destroyed view.
        _binding?.list?.adapter = null
        _binding = null
    }
}
