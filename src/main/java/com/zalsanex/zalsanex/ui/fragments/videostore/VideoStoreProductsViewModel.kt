/*
 * Loads the products of one video store collection and exposes them as a StateFlow that starts in
 * InitialLoading and becomes MainView once the first request ends, whether it succeeds or fails.
 * initialLoad and refresh both fetch through loadProducts, which turns transport errors and
 * non-200 responses into a failed Result. While its request runs, refresh marks an already shown
 * MainView as refreshing. Factory passes in the collection id, since the view model has no
 * no-argument constructor.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VideoStoreProductsViewModel(
    private val collectionId: String
) : ViewModel() {

    sealed class UIState {
        data object InitialLoading : UIState()
        data class MainView(
            val products: List<IVideoStoreProductSummary>,
            val isRefreshing: Boolean = false,
        ) : UIState()
    }

    private val _uiState = MutableStateFlow<UIState>(UIState.InitialLoading)
    val uiState: StateFlow<UIState> = _uiState

    fun initialLoad() {
        // Once products are shown, initialLoad does nothing, so later calls never reload.
        if (_uiState.value is UIState.MainView) {
            return
        }
        viewModelScope.launch {
            val result = loadProducts(collectionId)
            result.onSuccess { response ->
                _uiState.update { UIState.MainView(response.items, false) }
            }
            result.onFailure {
                // A failed first load still leaves InitialLoading and shows an empty list, because
                // there is no error state.
                _uiState.update { UIState.MainView(emptyList(), false) }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            val currentValue = _uiState.value
            // From InitialLoading there is no list to flag, so the state stays InitialLoading
            // until the request returns.
            if (currentValue is UIState.MainView) {
                _uiState.update { currentValue.copy(isRefreshing = true) }
            }
            val result = loadProducts(collectionId)
            result.onSuccess { response ->
                _uiState.update { UIState.MainView(response.items, false) }
            }
            result.onFailure {
                // A failed refresh keeps the previously shown products; with none shown yet, it
                // moves to MainView with an empty list.
                _uiState.update { state ->
                    if (state is UIState.MainView) {
                        state.copy(isRefreshing = false)
                    } else {
                        UIState.MainView(emptyList(), false)
                    }
                }
            }
        }
    }

    private suspend fun loadProducts(collectionId: String): Result<VideoStoreProductsResponse> {
        return try {
            // Asks for at most 100 products of the collection in one request, with no page given.
            val productsResult = ZalsanexAPIManager.shared().videoStoreAPI.products(
                com.zalsanex.api.VideoStoreApi.ProductsQueryParams(
                perPage = 100,
                collectionId = collectionId,
            ))
            val error = productsResult.exceptionOrNull()
            if (error != null) {
                // On a transport failure, SystemStatusManager checks the status first; then the
                // error is rethrown and caught below as a failed Result.
                SystemStatusManager.checkStatus()
                throw error
            }
            // Only a 200 gives success; 400 and 403 bodies are wrapped in CommonThrowable types
            // and thrown.
            when (val status = productsResult.getOrThrow()) {
                is VideoStoreApi.ProductsResponseStatus._200 -> Result.success(status.value)
                is VideoStoreApi.ProductsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is VideoStoreApi.ProductsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
            }
        } catch (throwable: Throwable) {
            // Every Throwable lands here, including those thrown above, so loadProducts returns a
            // Result instead of throwing.
            Result.failure(throwable)
        }
    }

    class Factory(private val collectionId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            if (modelClass.isAssignableFrom(VideoStoreProductsViewModel::class.java)) {
                return VideoStoreProductsViewModel(collectionId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
