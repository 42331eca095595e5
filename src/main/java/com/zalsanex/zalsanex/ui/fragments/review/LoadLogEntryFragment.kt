/*
 * Shows a spinner while a view model loads the log entry named by the fragment's ID argument, then
 * swaps this screen for the add-log-entry route built from that entry and its film. The view model
 * is created lazily from the argument on first use. UI state is collected only while the view
 * lifecycle is at least started, and a failed load hides the spinner and shows an error snackbar.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.databinding.FragmentLoadLogEntryBinding
import com.zalsanex.zalsanex.extensions.dissolveAnimations
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import kotlinx.coroutines.launch

class LoadLogEntryFragment : Fragment() {
    private var binding: FragmentLoadLogEntryBinding? = null
    /**
     * The factory reads the ID when the view model is first used, and requireNotNull throws
     * IllegalArgumentException with the given message if the argument is missing.
     */
    private val viewModel: LoadLogEntryViewModel by viewModels {
        LoadLogEntryViewModel.Factory(
            requireNotNull(arguments?.getString(EXTRA_LOG_ENTRY_ID)) {
                "A required property log entry ID was not found."
            }
        )
    }

    companion object {
        /**
         * Bundle key under which the caller must put the log entry ID string.
         */
        const val EXTRA_LOG_ENTRY_ID = "logEntryId"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = FragmentLoadLogEntryBinding.inflate(inflater, container, false)
        binding = localBinding

        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return

        addNavigationBarPadding(binding.root)

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view is at least STARTED, cancelling below
            // that and restarting collection when the view starts again.
            viewModel.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        is LoadLogEntryViewModel.UIState.Loaded -> {
                            binding.loadingSpinner.visibility = View.GONE
                            binding.loadingSpinner.stop()

                            val entry = AddLogEntryActivity.Route.AddLogEntry(
                                state.logEntry, state.logEntry.film
                            )

                            // Replace this loading screen with the log entry screen
                            val loadingDestinationId =
                                findNavController().currentDestination?.id ?: return@collect
                            // Popping the loading destination inclusively removes this screen from
                            // the back stack, so Back from the log entry screen skips the spinner.
                            findNavController().navigate(entry) {
                                dissolveAnimations()

                                popUpTo(loadingDestinationId) {
                                    inclusive = true
                                }
                            }
                        }
                        is LoadLogEntryViewModel.UIState.Loading -> {
                            binding.loadingSpinner.visibility = View.VISIBLE
                            binding.loadingSpinner.start()
                        }
                        is LoadLogEntryViewModel.UIState.Failed -> {
                            binding.loadingSpinner.visibility = View.GONE
                            binding.loadingSpinner.stop()
                            showErrorSnackBar(state.message)
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references while the fragment instance may outlive its view.
        binding = null
    }
}
