/*
 * Inflates the notice layout, fills its one label from the fragment's arguments once the view
 * exists, and drops the binding when the view goes.
 */
package com.zalsanex.zalsanex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSystemStatusBinding

/**
 * The outage notice that SystemStatusActivity shows: the status page's description, or the app's
 * own words when the page gives none.
 */
class SystemStatusFragment : Fragment() {
    private var binding: FragmentSystemStatusBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSystemStatusBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing ARG_DESCRIPTION fall back to the notice string, but an
        // empty description is shown as given.
        binding?.statusInfoLabel?.text = arguments?.getString(ARG_DESCRIPTION) ?: getString(R.string.zalsanex_down_notice)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    companion object {
        const val ARG_DESCRIPTION = "description"
    }
}
