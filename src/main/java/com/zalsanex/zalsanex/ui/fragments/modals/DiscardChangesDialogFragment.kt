/*
 * Confirms whether to throw away unsaved changes. The discard action dismisses the dialog and then
 * reports the choice two ways: through a direct listener call and as a fragment result under
 * REQUEST_KEY. Closing the dialog any other way calls only dismiss, so neither the listener nor a
 * result is sent.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zalsanex.zalsanex.ui.composables.modals.DiscardChangesModal

class DiscardChangesDialogFragment : DialogFragment() {
    companion object {
        const val REQUEST_KEY = "DiscardChangesDialogFragment"
        const val RESULT_SHOULD_DISCARD = "shouldDiscard"
    }

    /**
     * The parent fragment takes priority. The activity is checked only when the parent is absent
     * or does not implement the interface.
     */
    private fun getListener(): DiscardChangesDialogListener? {
        return parentFragment as? DiscardChangesDialogListener
            ?: activity as? DiscardChangesDialogListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val composeView = ComposeView(requireContext()).apply {
            clipToPadding = true
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            DiscardChangesModal({
                dismiss()
                getListener()?.onDiscardChanges()
                // Only true is ever sent. Code listening for REQUEST_KEY receives a result only
                // when discard is confirmed, never on cancel.
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SHOULD_DISCARD to true))
            }, ::dismiss)
        }
    }
}
