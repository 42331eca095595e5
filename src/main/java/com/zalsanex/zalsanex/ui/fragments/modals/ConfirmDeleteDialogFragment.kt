/*
 * Shows a Compose delete confirmation for a given item type and tells the parent fragment when the
 * user confirms. newInstance stores the type in the arguments that onViewCreated reads later;
 * cancelling only dismisses.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.ConfirmDeleteModal

class ConfirmDeleteDialogFragment : DialogFragment() {

  companion object {
    private const val ARG_ITEM_TYPE = "ARG_ITEM_TYPE"

    fun newInstance(itemType: String): ConfirmDeleteDialogFragment {
      return ConfirmDeleteDialogFragment().also {
        it.arguments = Bundle().also { args ->
          args.putString(ARG_ITEM_TYPE, itemType)
        }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ComposeView {
    return ComposeView(requireContext()).apply {
      clipToPadding = true
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A missing item type leaves the view without content.
    val itemType = arguments?.getString(ARG_ITEM_TYPE) ?: return

    (view as ComposeView).run {
      setContent {
        ConfirmDeleteModal(
          itemType = itemType,
          onDelete = {
            (parentFragment as? ConfirmDeleteDialogListener)?.onDelete()
            dismiss()
          },
          onCancel = ::dismiss
        )
      }
    }
  }
}
