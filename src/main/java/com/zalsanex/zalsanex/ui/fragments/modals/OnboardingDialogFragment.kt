/*
 * Shows the first-run onboarding as a Compose modal. Only the "Browse films" choice is reported,
 * as a fragment result bundle under REQUEST_KEY. setOnBrowseFilmsResultListener turns that bundle
 * back into a plain callback for the screen that showed the dialog. Skipping only closes the
 * dialog.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.zalsanex.zalsanex.ui.composables.modals.OnboardingModal

/**
 * The first-run onboarding modal. "Browse films" is reported as a fragment result on REQUEST_KEY;
 * both buttons dismiss it.
 */
class OnboardingDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            // Only "Browse films" posts a result, and it always posts true. "Skip for now"
            // dismisses without one, so the listener never sees false from this dialog.
            OnboardingModal(
                onBrowseFilms = {
                    setFragmentResult(REQUEST_KEY, bundleOf(RESULT_BROWSE_FILMS to true))
                    dismiss()
                },
                onSkipForNow = { dismiss() }
            )
        }
    }

    companion object {
        const val REQUEST_KEY = "OnboardingDialogFragment.REQUEST_KEY"
        private const val RESULT_BROWSE_FILMS = "browseFilms"

        /**
         * Runs onBrowseFilms when the dialog shown on fragmentManager reports "Browse films".
         */
        fun setOnBrowseFilmsResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            onBrowseFilms: () -> Unit,
        ) {
            // Only one listener per key is kept, so a later registration on the same manager
            // replaces this one. A bundle without the key reads as false and is ignored.
            fragmentManager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, result ->
                if (result.getBoolean(RESULT_BROWSE_FILMS)) onBrowseFilms()
            }
        }
    }
}
