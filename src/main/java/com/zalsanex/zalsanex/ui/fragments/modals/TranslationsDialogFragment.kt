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
import kotlinx.coroutines.launch

/**
 * Asks to download the translation models the review needs (names from the review's view model);
 * downloading translates the review, then the dialog closes.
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
        val missingLanguages = viewModel.missingModels.value.orEmpty()
        (view as ComposeView).setContent {
            var isLoading by remember { mutableStateOf(false) }
            TranslationsModal(
                missingLanguages = missingLanguages,
                onDownload = {
                    isLoading = true
                    lifecycleScope.launch {
                        viewModel.translateReviewMLKit()
                        dismiss()
                    }
                },
                onCancel = { dismiss() },
                isLoading = isLoading,
            )
        }
    }
}
