/*
 * Flow collector that writes each emitted pronoun response into the view model's UI state,
 * replacing the previous pronouns.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.model.PronounsResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PronounsStateUpdater<T>(
    private val viewModel: SettingsViewModel
) : FlowCollector<PronounsResponse> {
    override suspend fun emit(value: PronounsResponse) {
        viewModel._uiState.update {
            // A null items list is stored as an empty list.
            it.copy(pronouns = value.items ?: emptyList())
        }
    }
}
