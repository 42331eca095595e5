/*
 * Hosts a member profile screen: it inflates a layout holding a toolbar and an embedded
 * MemberProfileFragment, then passes its own arguments on to that child. The toolbar starts with
 * the app name and switches to the member's display name once the view model's member flow yields
 * one. The overflow menu item asks the view model to show the member action sheet.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentHostMemberProfileBinding
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class MemberProfileFragmentHost : Fragment() {

    private val viewModel: MemberProfileViewModel by destinationViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentHostMemberProfileBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHostMemberProfileBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        configure(binding.includeToolbar.toolbar)

        // The embedded fragment gets the host's arguments, so both see the same navigation input.
        binding.fragmentContainer.getFragment<MemberProfileFragment>().arguments = arguments

        val viewLifecycleOwner = viewLifecycleOwner

        // Show the member's display name in the toolbar once it is known.
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection below STARTED; null members or names are
            // skipped, so the app-name title stays until a name arrives.
            viewModel.member
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .mapNotNull { member -> member?.displayName }
                .collect { binding.includeToolbar.toolbar.title = it }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding avoids keeping destroyed views alive.
        binding = null
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        toolbar.title = getString(R.string.app_name)

        toolbar.inflateMenu(R.menu.more)

        // Returning true marks only action_more as handled; other items fall through.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_more -> {
                    viewModel.showMemberActionSheet()
                    true
                }

                else -> false
            }
        }
    }
}
