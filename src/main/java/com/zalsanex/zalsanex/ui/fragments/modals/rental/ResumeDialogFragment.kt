package com.zalsanex.zalsanex.ui.fragments.modals.rental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.ResumeModal

/**
 * Offers to resume playback at the time in ARG_RESUME_TIME (already formatted) or start over.
 */
class ResumeDialogFragment : DialogFragment() {
    /**
     * Not saved with the fragment: after recreation the buttons do nothing until it is set again.
     */
    var listener: ResumeDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        clipToPadding = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resumeTime = arguments?.getString(ARG_RESUME_TIME).orEmpty()
        (view as ComposeView).setContent {
            ResumeModal(
                onResume = { listener?.onResume() },
                onStart = { listener?.onStart() },
                onCancel = { listener?.onCancel() },
                resumeTime = resumeTime,
            )
        }
    }

    companion object {
        private const val ARG_RESUME_TIME = "ARG_RESUME_TIME"

        fun newInstance(resumeTime: String) = ResumeDialogFragment().apply {
            arguments = bundleOf(ARG_RESUME_TIME to resumeTime)
        }
    }
}
