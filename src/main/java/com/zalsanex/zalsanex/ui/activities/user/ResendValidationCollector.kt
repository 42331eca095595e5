/*
 * Collector for the resend-validation flow that shows a success message whenever it receives a
 * status.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.MeApi
import kotlinx.coroutines.flow.FlowCollector

internal class ResendValidationCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<MeApi.ValidationEmailRequestResponseStatus> {
    override suspend fun emit(value: MeApi.ValidationEmailRequestResponseStatus) {
        // The status value itself is ignored, because the flow emits only after a 204 response.
        viewModel.showSuccessMessage(message = "Please check your inbox for a new validation email.")
    }
}
