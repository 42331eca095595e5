/*
 * Collects a link through a Compose modal and hands it back through InsertLinkDialogListener. The
 * listener is looked up on the parent fragment first, then on the activity. newInstance stores the
 * title in the arguments, and onViewCreated passes it to the modal.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.InsertLinkModal

/**
 * Asks for a link's address (and its text, when none was selected); submitting dismisses the
 * dialog, then tells the parent fragment (or else the activity).
 */
class InsertLinkDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments may be absent here, unlike the requireArguments reads in other dialogs, so
        // this gives an empty title rather than throwing.
        val title = arguments?.getString(ARG_TITLE).orEmpty()
        (view as ComposeView).setContent {
            // The dialog is dismissed before the listener is looked up. If neither the parent nor
            // the activity implements the interface, nothing receives the link.
            InsertLinkModal(
                title = title,
                onSubmit = { link ->
                    dismiss()
                    (parentFragment as? InsertLinkDialogListener ?: activity as? InsertLinkDialogListener)
                        ?.onInsertLink(link.title, link.uri)
                },
                onCancel = { dismiss() }
            )
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String) = InsertLinkDialogFragment().apply {
            arguments = bundleOf(ARG_TITLE to title)
        }
    }
}
