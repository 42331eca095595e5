/*
 * Builds the Video Store landing screen's state. It loads the home, library and collections
 * endpoints in parallel, then makes one products request per returned collection, and tracks each
 * result in its own APIState inside a single MutableStateFlow. uiState combines that internal
 * state with the repository's stream of dismissed rentals. It reports InitialLoading until the
 * first loads settle, then maps everything into MainView. The screen calls initialLoad when it
 * appears and refresh to reload; each loader coroutine writes its result back independently, so
 * results can land in any order.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalsanex.api.VideoStoreApi.CollectionsResponseStatus
import com.zalsanex.api.VideoStoreApi.ProductsResponseStatus
import com.zalsanex.api.VideoStoreApi.VideoStoreHomeResponseStatus
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.VideoStoreCollection
import com.zalsanex.api.model.VideoStoreCollectionsResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_libraryWithPrimaryItems
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.extensions.filterDismissed
import com.zalsanex.zalsanex.helpers.APIState
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.room.DismissedRentalRepository
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Video Store landing screen.
 * Manages loading Video Store home data and displaying content.
 */
class VideoStoreLandingViewModel(
    private val dismissedRentalRepo: DismissedRentalRepository
) : ViewModel() {

    companion object {
        const val TAG = "VideoStoreLandingViewModel"

        /**
         * Reads the Application from the creation extras and casts it to ZalsanexApplication, so
         * any other Application type fails with a ClassCastException. It then wraps the database's
         * dismissed-rental DAO in the repository.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZalsanexApplication
                val dismissedRentalDao =
                    ZalsanexDatabase.getDatabase(app).dismissedRentalDao()
                VideoStoreLandingViewModel(
                    dismissedRentalRepo = DismissedRentalRepository(dismissedRentalDao)
                )
            }
        }
    }

    /**
     * Pairs a collection with its product summaries. products is empty when that collection's
     * products request has no response yet or failed without an earlier response.
     */
    data class CollectionWithProducts(
        val collection: VideoStoreCollection,
        val products: List<IVideoStoreProductSummary>
    )

    /**
     * InitialLoading hides partial content during the first fetch; MainView carries whatever data
     * exists plus the refresh flag and the first error found.
     */
    sealed class UIState {
        data object InitialLoading : UIState()
        data class MainView(
            val videoStoreHome: VideoStoreHomeResponse?,
            val yourLibrary: List<VideoStoreRental>,
            val collections: List<CollectionWithProducts>,
            val latestError: APIState.ErrorEvent? = null,
            val isRefreshing: Boolean = false
        ) : UIState()
    }

    /**
     * Internal state class to track separate endpoint loading states
     */
    private data class InternalState(
        val videoStoreHome: APIState<VideoStoreHomeResponse> = APIState(isLoading = true),
        val yourLibrary: APIState<List<VideoStoreRental>> = APIState(isLoading = true),
        val collections: APIState<VideoStoreCollectionsResponse> = APIState(isLoading = true),
        val collectionProducts: Map<String, APIState<VideoStoreProductsResponse>> = emptyMap(),
        val isRefreshing: Boolean = false
    )

    /**
     * Every loader coroutine mutates this through update, whose compare-and-set loop retries on
     * contention. Concurrent writes from the parallel requests therefore are not lost, provided
     * each write goes through update rather than assigning value.
     */
    private val internalState = MutableStateFlow(InternalState())

    /**
     * Recomputes on every internal change and on every emission of dismissed rentals. Dismissing a
     * rental therefore refreshes the library without reloading any endpoint.
     */
    val uiState: StateFlow<UIState> = internalState
        .combine(dismissedRentalRepo.dismissedRentals()) { state, dismissedEntries ->
            if (state.videoStoreHome.isInitialLoading || state.yourLibrary.isInitialLoading || state.collections.isInitialLoading) {
                UIState.InitialLoading
            } else {
                val home = state.videoStoreHome.lastResponse
                // A missing library response becomes an empty list before dismissed rentals are
                // filtered out.
                val library = state.yourLibrary.lastResponse.orEmpty().filterDismissed(dismissedEntries)

                // Check that every collection's products have finished loading
                val collectionsResponse = state.collections.lastResponse
                val collectionItems = collectionsResponse?.items.orEmpty()
                // all() on an empty list is true. With zero collections, or no collections
                // response at all, the gate passes at once and MainView shows no collections.
                val allProductsLoaded = collectionItems.all { collection ->
                    val productState = state.collectionProducts[collection.id]
                    // A collection is settled once it has a state entry and is either not loading
                    // or already holds a response. During a refresh, products from the previous
                    // load keep showing instead of dropping back to InitialLoading. For example,
                    // state loading plus a previous response counts as settled; loading with no
                    // response does not.
                    productState != null && (!productState.isLoading || productState.lastResponse != null)
                }

                if (!allProductsLoaded) {
                    UIState.InitialLoading
                } else {
                    val collectionsWithProducts = collectionItems.map { collection ->
                        val productsState = state.collectionProducts[collection.id]
                        CollectionWithProducts(
                            collection = collection,
                            products = productsState?.lastResponse?.items.orEmpty()
                        )
                    }
                    // Past the initial gate, any endpoint still loading marks the view as
                    // refreshing. For example, a refresh with two of ten collections still
                    // fetching products gives isRefreshing true.
                    val isRefreshing = state.videoStoreHome.isLoading ||
                        state.yourLibrary.isLoading ||
                        state.collections.isLoading ||
                        state.collectionProducts.values.any { it.isLoading }
                    // Show first available error from any endpoint
                    val firstError = state.videoStoreHome.lastError
                        ?: state.yourLibrary.lastError
                        ?: state.collections.lastError
                        ?: state.collectionProducts.values.firstNotNullOfOrNull { it.lastError }
                    // MainView is a data class, so distinctUntilChanged drops structurally equal
                    // results. stateIn with Lazily starts collecting on the first subscriber and
                    // then keeps running for the lifetime of viewModelScope.
                    UIState.MainView(
                        videoStoreHome = home,
                        yourLibrary = library,
                        collections = collectionsWithProducts,
                        latestError = firstError,
                        isRefreshing = isRefreshing
                    )
                }
            }
        }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = UIState.InitialLoading
        )

    /**
     * Marks a rental as dismissed so it is filtered out of the library.
     */
    fun dismissRental(productId: String, expiryMs: Long) =
        viewModelScope.launch {
            // Only persists the dismissal; the library updates when dismissedRentals emits the new
            // entry into the combine above.
            dismissedRentalRepo.dismiss(productId, expiryMs)
        }

    fun initialLoad() {
        // Returns early only once uiState already shows MainView. While it is still
        // InitialLoading, including before anything collects it, each call starts another full
        // round of requests.
        if (uiState.value is UIState.MainView) return
        loadData()
    }

    fun refresh() {
        // Only the library request receives the refresh flag; the home, collections and products
        // calls are the same as on first load.
        loadData(refresh = true)
    }

    /**
     * refresh is null on the first load and true on refresh. It is passed unchanged to the library
     * call.
     */
    private fun loadData(refresh: Boolean? = null) {
        // Home is requested only for members with Video Store access. Otherwise its state goes
        // through cancelLoading rather than keeping the isLoading = true it was created with,
        // which the InitialLoading check in uiState reads.
        if (CurrentMemberManager.canAccessVideoStore) {
            viewModelScope.launch {
                val result = loadVideoStoreHome()
                internalState.update { current ->
                    current.copy(
                        videoStoreHome = result.fold(
                            onSuccess = { current.videoStoreHome.handleSuccess(it) },
                            onFailure = { current.videoStoreHome.handleError(it) }
                        )
                    )
                }
            }
        } else {
            internalState.update { current ->
                current.copy(videoStoreHome = current.videoStoreHome.cancelLoading())
            }
        }

        // Launch separate coroutine for library with primary items
        viewModelScope.launch {
            // The library is requested whether or not the member can access the Video Store.
            val result = ZalsanexAPIManager.shared().videoStoreAPI.lb_libraryWithPrimaryItems(refresh = refresh)
            internalState.update { current ->
                current.copy(
                    yourLibrary = result.fold(
                        onSuccess = { current.yourLibrary.handleSuccess(it) },
                        onFailure = { current.yourLibrary.handleError(it) }
                    )
                )
            }
        }

        // Launch separate coroutine for collections
        viewModelScope.launch {
            val result = loadVideoStoreCollections()
            internalState.update { current ->
                current.copy(
                    collections = result.fold(
                        onSuccess = { current.collections.handleSuccess(it) },
                        onFailure = { current.collections.handleError(it) }
                    )
                )
            }

            // Load products for each collection
            if (result.isSuccess) {
                // Products are requested only after the collections call succeeds, with one
                // separate coroutine per returned collection, so these requests run in parallel.
                // getOrThrow cannot throw here because isSuccess was checked.
                result.getOrThrow().items.forEach { collection ->
                    loadProductsForCollection(collection.id)
                }
            }
        }
    }

    /**
     * A 200 status returns its value, while 400 and 403 are thrown as CommonThrowable and become a
     * failed Result through runCatching. A transport failure first triggers
     * SystemStatusManager.checkStatus and is then rethrown into the same Result.
     */
    private suspend fun loadVideoStoreHome(): Result<VideoStoreHomeResponse> {
        return runCatching {
            ZalsanexAPIManager.shared().videoStoreAPI
                .videoStoreHome()
                .fold(
                    onSuccess = { status ->
                        when (status) {
                            is VideoStoreHomeResponseStatus._200 -> status.value
                            is VideoStoreHomeResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                            is VideoStoreHomeResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                        }
                    },
                    onFailure = { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
                )
        }
    }

    /**
     * Runs two update steps around the request so that uiState sees this collection as loading
     * before the result arrives.
     */
    private fun loadProductsForCollection(collectionId: String) {
        viewModelScope.launch {
            // Start loading
            internalState.update { current ->
                val updatedMap = current.collectionProducts.toMutableMap()
                // Reuses the existing entry, so a previous response and error stay available, or
                // starts from a fresh loading state for a collection not seen before.
                val existingState = updatedMap[collectionId] ?: APIState(isLoading = true)
                updatedMap[collectionId] = existingState.startLoading()
                current.copy(collectionProducts = updatedMap)
            }

            val result = loadProducts(collectionId)

            // Update with result
            internalState.update { current ->
                val updatedMap = current.collectionProducts.toMutableMap()
                // The entry written in the first update is normally still present; an empty
                // APIState is only a fallback if the map lost it meanwhile.
                val existingState = updatedMap[collectionId] ?: APIState()
                updatedMap[collectionId] = result.fold(
                    onSuccess = { existingState.handleSuccess(it) },
                    onFailure = { existingState.handleError(it) }
                )
                current.copy(collectionProducts = updatedMap)
            }
        }
    }

    /**
     * Requests collections with a page size of 10 and maps statuses the same way as
     * loadVideoStoreHome.
     */
    private suspend fun loadVideoStoreCollections(): Result<VideoStoreCollectionsResponse> {
        return runCatching {
            ZalsanexAPIManager.shared().videoStoreAPI
                .collections(perPage = 10)
                .fold(
                    onSuccess = { status ->
                        when (status) {
                            is CollectionsResponseStatus._200 -> status.value
                            is CollectionsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                            is CollectionsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                        }
                    },
                    onFailure = { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
                )
        }
    }

    /**
     * Requests up to 18 products for one collection, with the same status-to-Result mapping as the
     * other loaders.
     */
    private suspend fun loadProducts(collectionId: String): Result<VideoStoreProductsResponse> {
        return runCatching {
            ZalsanexAPIManager.shared().videoStoreAPI
                .products(
                    com.zalsanex.api.VideoStoreApi.ProductsQueryParams(
                    perPage = 18,
                    collectionId = collectionId
                ))
                .fold(
                    onSuccess = { status ->
                        when (status) {
                            is ProductsResponseStatus._200 -> status.value
                            is ProductsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                            is ProductsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                        }
                    },
                    onFailure = { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
                )
        }
    }
}
