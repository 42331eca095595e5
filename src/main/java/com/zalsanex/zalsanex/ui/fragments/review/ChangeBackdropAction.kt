/*
 * Asks the review screen to open the backdrop picker at backdropPickerUrl by sending an
 * OpenBackdropPicker event through the view model.
 */
package com.zalsanex.zalsanex.ui.fragments.review

internal class ChangeBackdropAction(
  private val backdropPickerUrl: String,
  private val model: ReviewViewModel
) {
  suspend operator fun invoke() {
    model._events.send(ReviewViewModel.NewEvent.OpenBackdropPicker(backdropPickerUrl))
  }
}
