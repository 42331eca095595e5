/*
 * Maps the view model's internal state and the current member state to one UI state. While either
 * the product or the product items are on their first load, it returns InitialLoading. Otherwise
 * it builds MainView from the last responses, the merged loading flags and the first error found.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.zalsanex.zalsanex.services.CurrentMemberManager

internal fun uiState(
    state: VideoStorePaymentViewModel.InternalState,
    stateManagerState: CurrentMemberManager.State
): VideoStorePaymentViewModel.UIState {
    return when {
        state.product.isInitialLoading || state.productItems.isInitialLoading ->
            VideoStorePaymentViewModel.UIState.InitialLoading
        else -> {
            // Once initial loading is over, a missing product throws instead of producing a view,
            // so callers must have a product response by then.
            val product = state.product.lastResponse
                ?: throw IllegalStateException("No product available for purchase")

            // A null items response becomes an empty list rather than an error.
            val productItems = state.productItems.lastResponse.orEmpty()

            val isLoading = state.product.isLoading || state.productItems.isLoading

            // The product error takes precedence; an items error shows only when the product has
            // none.
            val error = state.product.lastError ?: state.productItems.lastError

            // Only a SignedIn member whose account is non-null with hasVideoStoreSetup true gives
            // true. A null account or any other member state gives false.
            val hasVideoStoreSetup = when (stateManagerState) {
                is CurrentMemberManager.State.SignedIn ->
                    stateManagerState.memberAccount?.hasVideoStoreSetup == true
                else -> false
            }

            VideoStorePaymentViewModel.UIState.MainView(
                product = product,
                productItems = productItems,
                error = error,
                isLoading = isLoading,
                billingState = state.billingState,
                hasVideoStoreSetup = hasVideoStoreSetup,
                purchaseState = state.purchaseState,
                videoStoreSetupState = state.videoStoreSetupState
            )
        }
    }
}
