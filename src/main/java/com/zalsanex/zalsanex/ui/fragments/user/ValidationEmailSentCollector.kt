/*
 * Collector for validation-email request results: every emitted status, whatever its value, makes
 * the view model show a fixed inbox-check success message.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.MeApi
import kotlinx.coroutines.flow.FlowCollector

internal class ValidationEmailSentCollector<T>(
    private val viewModel: SettingsViewModel
) : FlowCollector<MeApi.ValidationEmailRequestResponseStatus> {
    override suspend fun emit(value: MeApi.ValidationEmailRequestResponseStatus) {
        viewModel.showSuccessMessage("Please check your inbox for a new validation email.")
    }
}
