package com.zalsanex.zalsanex.ui.fragments.modals.rental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.PlaybackStoppedModal

class PlaybackStoppedDialogFragment : DialogFragment() {
    /**
     * Not saved with the fragment: after recreation tapping OK does nothing until it is set again.
     */
    var listener: PlaybackStoppedDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        clipToPadding = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            PlaybackStoppedModal(onOk = { listener?.onOk() })
        }
    }
}
