/*
 * Flow collector that writes each received pronouns response into the settings view model's UI
 * state, which it updates directly.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.model.PronounsResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LoadPronounsCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<PronounsResponse> {
    override suspend fun emit(value: PronounsResponse) {
        // A null items list becomes an empty list, so the pronouns field is never null, while copy
        // keeps every other state field.
        viewModel._uiState.update { it.copy(pronouns = value.items ?: emptyList()) }
    }
}
