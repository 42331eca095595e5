package com.zalsanex.zalsanex.ui.fragments.modals.rental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.StartRentalModal

/**
 * Asks whether to start the rental's watch window (ARG_WW_HOURS hours long) now.
 */
class StartRentalDialogFragment : DialogFragment() {
    /**
     * Not saved with the fragment: after recreation the buttons do nothing until it is set again.
     */
    var listener: StartRentalDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        clipToPadding = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wwHours = arguments?.getString(ARG_WW_HOURS).orEmpty()
        (view as ComposeView).setContent {
            StartRentalModal(
                product = null,
                productRelationship = null,
                onPlayNow = { listener?.onPlayNow() },
                onPlayLater = { listener?.onPlayLater() },
                wwHours = wwHours,
            )
        }
    }

    companion object {
        private const val ARG_WW_HOURS = "ARG_WW_HOURS"

        fun newInstance(wwHours: String) = StartRentalDialogFragment().apply {
            arguments = bundleOf(ARG_WW_HOURS to wwHours)
        }
    }
}
