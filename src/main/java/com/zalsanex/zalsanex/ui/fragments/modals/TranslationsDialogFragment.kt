/*
 * Offers to download the translation models that the review lacks, then translates the review. The
 * list of languages and the translation both come from the ReviewViewModel. While the download
 * runs, the modal shows a loading state. The dialog closes once the call ends, whether it
 * succeeded or failed.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.ui.composables.modals.TranslationsModal
import com.zalsanex.zalsanex.ui.fragments.review.ReviewViewModel
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Asks to download the translation models the review needs (names from the review's view model);
 * downloading translates the review (or fails, offline), then the dialog closes.
 */
class TranslationsDialogFragment : DialogFragment() {
    private val viewModel: ReviewViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a snapshot taken when the view is created, so later changes to missingModels do
        // not update the list shown. A null value becomes an empty list.
        val missingLanguages = viewModel.missingModels.value.orEmpty()
        (view as ComposeView).setContent {
            // The flag is kept across recompositions but never set back to false. The dialog
            // closes instead.
            var isLoading by remember { mutableStateOf(false) }
            TranslationsModal(
                missingLanguages = missingLanguages,
                onDownload = {
                    isLoading = true
                    lifecycleScope.launch {
                        // A model that can't be downloaded (offline) fails the translation: the review stays as written.
                        try {
                            viewModel.translateReviewMLKit()
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so the coroutine stops. Without this, the
                            // catch below would swallow it and dismiss would run after
                            // cancellation.
                            throw e
                        } catch (_: Exception) {
                        }
                        // This runs after both success and a swallowed failure, so the dialog
                        // always closes once the call returns.
                        dismiss()
                    }
                },
                onCancel = { dismiss() },
                isLoading = isLoading,
            )
        }
    }
}
