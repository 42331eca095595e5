/*
 * Loads one video store collection and its products for a screen, and exposes the outcome as a
 * single StateFlow of UIState. initialLoad and refresh each start two concurrent requests in
 * viewModelScope, one for the collection and one for its products, then combine the results. A
 * collection failure turns the state into Error, while a products failure still shows the
 * collection with a fallback product list. loadCollection and loadProducts turn API status
 * variants into Result values and check system status when the call itself fails.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.VideoStoreApi.ProductsResponseStatus
import com.zalsanex.api.VideoStoreApi.VideoStoreCollectionResponseStatus
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.VideoStoreCollection
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * collectionId stays fixed for the ViewModel's lifetime, and every load and refresh uses it.
 */
class VideoStoreCollectionViewModel(
    private val collectionId: String
) : ViewModel() {
    sealed class UIState {
        data object InitialLoading: UIState()
        /**
         * isRefreshing is set to true only by refresh; each MainView built after a load uses the
         * default false, which clears the indicator.
         */
        data class MainView(
            val name: String,
            val description: String,
            val products: List<IVideoStoreProductSummary>,
            val isRefreshing: Boolean = false
        ): UIState()
        data class Error(
            val error: Throwable
        ): UIState()
    }

    private val _uiState: MutableStateFlow<UIState> = MutableStateFlow(UIState.InitialLoading)
    /**
     * The read-only view for observers; only this class writes through _uiState.
     */
    val uiState: StateFlow<UIState> = _uiState

    companion object {
        private const val TAG = "🎬 VSCollectionVM"

        /**
         * A custom factory is needed because the constructor takes collectionId, which a default
         * factory cannot supply.
         */
        fun Factory(
            collectionId: String
        ): ViewModelProvider.Factory =
            viewModelFactory { initializer { VideoStoreCollectionViewModel(collectionId) } }
    }

    fun initialLoad () {
        // Only the first load acts; once the state has moved to MainView or Error, later calls do
        // nothing, and refresh is the way to reload.
        if (_uiState.value !is UIState.InitialLoading) return

        viewModelScope.launch {
            // Both requests start before either is awaited, so they run concurrently.
            val deferredCollection = async { loadCollection(collectionId) }
            val deferredProducts = async { loadProducts(collectionId) }

            // The collection result decides first: if it failed, the state becomes Error whatever
            // the products result was, and that result is never read.
            val collectionResult = deferredCollection.await()
            val collectionError = collectionResult.exceptionOrNull()
            if (collectionError != null) {
                _uiState.value = UIState.Error(collectionError)
                return@launch
            }
            // The error was checked above, so getOrThrow returns the value here.
            val collection = collectionResult.getOrThrow()

            val productsResult = deferredProducts.await()
            val productsError = productsResult.exceptionOrNull()
            // A products failure is not fatal: with the collection loaded and products failed, the
            // screen shows the name and description with an empty list.
            if (productsError != null) {
                Log.d(TAG, "Failed to load products for collection $collectionId: ${productsError.message}")
                _uiState.value =
                    UIState.MainView(collection.name, collection.description, emptyList())
                return@launch
            }

            _uiState.value = UIState.MainView(
                collection.name,
                collection.description,
                productsResult.getOrThrow().items
            )
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Keep the current content visible, marked as refreshing
            _uiState.update { state ->
                if (state is UIState.MainView) state.copy(isRefreshing = true) else state
            }

            val deferredCollection = async { loadCollection(collectionId) }
            val deferredProducts = async { loadProducts(collectionId) }

            val collectionResult = deferredCollection.await()
            val collectionError = collectionResult.exceptionOrNull()
            if (collectionError != null) {
                _uiState.value = UIState.Error(collectionError)
                return@launch
            }
            val collection = collectionResult.getOrThrow()

            val productsResult = deferredProducts.await()
            val productsError = productsResult.exceptionOrNull()
            if (productsError != null) {
                Log.d(TAG, "Failed to load products for collection $collectionId: ${productsError.message}")
                // A failed refresh keeps the products already shown.
                val shown = (_uiState.value as? UIState.MainView)?.products ?: emptyList()
                _uiState.value =
                    UIState.MainView(collection.name, collection.description, shown)
                return@launch
            }

            _uiState.value = UIState.MainView(
                collection.name,
                collection.description,
                productsResult.getOrThrow().items
            )
        }
    }

    /**
     * Transport failures pass through unchanged, and each non-200 status becomes the matching
     * CommonThrowable; the when covers all four variants.
     */
    private suspend fun loadCollection(
        collectionId: String
    ): Result<VideoStoreCollection>{
        val apiResult =
            ZalsanexAPIManager.shared().videoStoreAPI.videoStoreCollection(collectionId)

        val error = apiResult.exceptionOrNull()
        if (error != null) {
            // The status check runs only when the request itself failed, not for HTTP error
            // statuses.
            SystemStatusManager.checkStatus()
            return Result.failure(error)
        }

        return when (val status = apiResult.getOrThrow()) {
            is VideoStoreCollectionResponseStatus._200 ->
                Result.success(status.value)
            is VideoStoreCollectionResponseStatus._400 ->
                Result.failure(CommonThrowable.BadRequest(status.value))
            is VideoStoreCollectionResponseStatus._403 ->
                Result.failure(CommonThrowable.Forbidden(status.value))
            is VideoStoreCollectionResponseStatus._404 ->
                Result.failure(CommonThrowable.NotFound(status.value))
        }
    }

    private suspend fun loadProducts(
        collectionId: String
    ): Result<VideoStoreProductsResponse> = runCatching {
        val apiResult = ZalsanexAPIManager
            .shared()
            .videoStoreAPI
            .products(
                com.zalsanex.api.VideoStoreApi.ProductsQueryParams(
                perPage = 100,
                collectionId = collectionId
            ))

        val error = apiResult.exceptionOrNull()
        if (error != null) {
            SystemStatusManager.checkStatus()
            throw error
        }

        return when (val status = apiResult.getOrThrow()) {
            is ProductsResponseStatus._200 -> Result.success(status.value)
            is ProductsResponseStatus._400 ->
                throw CommonThrowable.BadRequest(status.value)
            is ProductsResponseStatus._403 ->
                throw CommonThrowable.Forbidden(status.value)
        }
    }
}
