/*
 * Asks the user to confirm deleting downloaded non-English language models, naming them in the
 * message, and starts the deletion through LanguageModelsViewModel when confirmed. The list is
 * read live from the view model, so the wording follows any change while the dialog is open.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.pluralStringResource
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.DeleteLanguageModelsModal
import com.zalsanex.zalsanex.ui.fragments.user.LanguageModelsViewModel

class DeleteLanguageModelsDialogFragment : DialogFragment() {
  
  /**
   * This is scoped to the activity, so the dialog shares its list and deletion state with the
   * screen that opened it.
   */
  private val viewModel by activityViewModels<LanguageModelsViewModel>()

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

    (view as ComposeView).run {
      setContent {
        val languageModelsToDelete = viewModel.nonEnglishLanguageModels.collectAsState()
        
        DeleteLanguageModelsModal(
          message = pluralStringResource(
            R.plurals.delete_language_models_dialog_message,
            languageModelsToDelete.value.size,
            viewModel.languageModelsListString(languageModelsToDelete.value)
          ),
          onDelete = {
            viewModel.deleteDownloadedLanguageModels()
            dismiss()
          },
          onCancel = {
            dismiss()
          }
        )
      }
    }
  }
}
