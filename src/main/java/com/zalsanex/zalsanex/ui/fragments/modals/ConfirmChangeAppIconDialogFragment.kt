/*
 * Shows a Compose confirmation modal for switching the app icon and reports a confirmed change
 * through the Fragment Result API. The caller listens under REQUEST_KEY for the
 * RESULT_CHANGE_APP_ICON flag, which is only ever sent as true; cancelling dismisses without
 * sending any result.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zalsanex.zalsanex.ui.composables.modals.ConfirmChangeAppIconModal

class ConfirmChangeAppIconDialogFragment : DialogFragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ComposeView {
    // The view is built in code, and onViewCreated casts it back to ComposeView, so the two must
    // stay in step.
    return ComposeView(requireContext()).apply {
      clipToPadding = true
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // If the icon name is missing, no content is set and the dialog stays empty.
    val iconName: String = arguments?.getString(ARG_ICON_NAME) ?: return

    (view as ComposeView).run {
      // This ties the composition's disposal to the fragment's view lifecycle.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        ConfirmChangeAppIconModal(
          iconName = iconName,
          onChange = {
            setFragmentResult(
              REQUEST_KEY,
              bundleOf(RESULT_CHANGE_APP_ICON to true)
            )
            dismiss()
          },
          onCancel = ::dismiss
        )
      }
    }
  }

  companion object {
    const val REQUEST_KEY = "ConfirmChangeAppIconDialogFragment.REQUEST_KEY"
    const val RESULT_CHANGE_APP_ICON = "changeAppIcon"

    private const val ARG_ICON_NAME = "iconName"
  }
}
