/*
 * Handles one-off review screen events: it opens the backdrop picker through the fragment's result
 * launcher, or acts on a log entry deletion result by tracking it and navigating up, or by
 * reporting the error.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.content.Intent
import android.util.Log

import androidx.navigation.fragment.findNavController

import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity

import kotlinx.coroutines.flow.FlowCollector

internal class ReviewEventCollector(private val fragment: ReviewFragment) : FlowCollector<ReviewViewModel.NewEvent> {
    override suspend fun emit(value: ReviewViewModel.NewEvent) {
        when (value) {
            is ReviewViewModel.NewEvent.OpenBackdropPicker -> {
                val intent = Intent(fragment.context, ChangeBackdropActivity::class.java)
                intent.putExtra("url", value.backdropPickerUrl)
                fragment.changeBackdrop.launch(intent)
            }
            is ReviewViewModel.NewEvent.ReviewDeleted -> value.result
                .onSuccess {
                    // With no loaded log entry, the success branch ends here, so nothing is
                    // tracked and the screen stays open.
                    val logEntry = fragment.viewModel.logEntry.value ?: return@onSuccess
                    when {
                        // Entries with a review track a review deletion by film and entry id; all
                        // others track a diary entry deletion by film id.
                        logEntry.review != null -> TrackEvent.Film.Review.Delete(logEntry.film.id, logEntry.id).log()
                        else -> TrackEvent.Film.DeleteDiaryEntry(logEntry.film.id).log()
                    }
                    fragment.findNavController().navigateUp()
                }
                .onFailure {
                    // The same message goes both to the warning log and to the error snackbar.
                    val errorMessage = "Error deleting log entry".withError(it)
                    Log.w("ReviewFragment", errorMessage)
                    fragment.showErrorSnackBar(errorMessage)
                }
        }
    }
}
