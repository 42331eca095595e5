/*
 * Drives a rental purchase screen for one product: it loads the product, the member's relationship
 * to it and its items in parallel into `internalState`, then combines that with the signed-in
 * member to build a single `UIState`. A purchase runs in order. First `loadProduct` creates the
 * billing client and queries Play product details. Then `buyProduct` re-checks the product with
 * the server, gets a purchase key and launches the billing flow. Finally `onPurchasesUpdated`
 * starts transaction polling with the stored key. Billing, purchase and video store setup progress
 * all live in `internalState`, while one-off messages go out through the `events` channel.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProduct
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.ProductItemPair
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.helpers.APIState
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreButtonColor
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The `id` is the product id used for every server fetch and for `purchaseProduct`. The instance
 * is also registered as the billing client's purchase listener, so results of a flow started in
 * `buyProduct` come back to `onPurchasesUpdated` here.
 */
class VideoStoreRentalViewModel(
    val id: String
) : ViewModel(), PurchasesUpdatedListener {

    companion object {
        const val TAG = "VideoStorePaymentViewModel"

        /**
         * A factory is needed because the default provider can only build view models with
         * no-argument constructors; this one captures the product id.
         */
        fun Factory(id: String): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                VideoStoreRentalViewModel(id = id)
            }
        }
    }

    /**
     * Created by `buildBillingClient` on the first `loadProduct` call. `buyProduct` returns
     * without doing anything while this is null, so `loadProduct` has to run first.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set in `buyProduct` only after the server's key parses as a UUID. `onPurchasesUpdated` reads
     * it to start polling; if it is null on a successful purchase, an error event is sent instead.
     */
    private var currentPurchaseKey: UUID? = null

    /**
     * Each polling job is kept so that starting the same kind of polling again cancels the
     * previous loop first; `onCleared` cancels the transaction job.
     */
    internal var transactionPollingJob: Job? = null
    internal var rentalPollingJob: Job? = null
    internal var videoStorePollingJob: Job? = null

    sealed class UIState {
        data object InitialLoading : UIState()
        data class ErrorView(val message: String) : UIState()
        /**
         * `rental` is built from the item whose id equals `product.primaryItem`. `isRefreshing` is
         * true while any of the three fetches is loading.
         */
        data class MainView(
            val product: VideoStoreProduct,
            val productRelationship: MemberVideoStoreProductRelationship?,
            val productItems: List<ProductItemPair>,
            val rental: VideoStoreRental,
            val latestError: APIState.ErrorEvent? = null,
            val isRefreshing: Boolean = false,
            val isPurchasing: Boolean = false,
            val billingState: BillingUiState = BillingUiState.Initial,
            val isVideoStoreConnected: Boolean = false,
            val purchaseState: PurchaseState = PurchaseState.Idle,
            val videoStoreSetupState: VideoStoreSetupState = VideoStoreSetupState.Initial
        ) : UIState()
    }

    /**
     * One-off notifications for the screen, delivered once through the channel rather than held in
     * state.
     */
    sealed class Event {
        data object RentalSuccess : Event()
        data object VideoStoreConnected : Event()
        data class Error(val message: String) : Event()
    }

    /**
     * Raw state that `uiState` is derived from. `loadData` updates the three API fields together;
     * the billing, purchase and setup fields are changed by the billing and polling code.
     */
    internal data class InternalState(
        val product: APIState<VideoStoreProduct> = APIState(isLoading = true),
        val productRelationship: APIState<MemberVideoStoreProductRelationship?> = APIState(isLoading = true),
        val productItems: APIState<List<ProductItemPair>> = APIState(isLoading = true),
        val isRefreshing: Boolean = false,
        val billingState: BillingUiState = BillingUiState.Initial,
        val purchaseState: PurchaseState = PurchaseState.Idle,
        val videoStoreSetupState: VideoStoreSetupState = VideoStoreSetupState.Initial
    )

    /**
     * `Initial` lasts until `loadProduct` runs and `Loading` lasts while details are queried.
     * `Unavailable` is set on a non-OK response, an empty result or an unmatched purchase option.
     */
    sealed class BillingUiState {
        data object Initial : BillingUiState()
        data object Loading : BillingUiState()
        data class Available(val productDetails: ProductDetails, val offerDetails: ProductDetails.OneTimePurchaseOfferDetails?) : BillingUiState()
        data object Unavailable : BillingUiState()
        data class Error(val message: String) : BillingUiState()

        val isInitial: Boolean get() = this is Initial
        val isAvailable: Boolean get() = this is Available
        val availableOrNull: Available? get() = this as? Available
        /**
         * Only an `Available` billing state gives the positive button colour; every other state,
         * including `Loading`, gets the neutral one.
         */
        val buttonColor: VideoStoreButtonColor get() = when (this) {
            is Available -> VideoStoreButtonColor.Positive
            else -> VideoStoreButtonColor.Neutral
        }
    }

    /**
     * The purchase moves from `Idle` to `Billing` in `buyProduct`, then to `VerifyingPurchase` in
     * `startTransactionPolling`, then to `VerifyingRental` in `startRentalPolling`. Every failure
     * before transaction polling returns it to `Idle`. Because `buyProduct` refuses to start
     * unless the state is `Idle`, this field also blocks a second purchase while one is running.
     */
    sealed interface PurchaseState {
        data object Idle : PurchaseState
        data object Billing : PurchaseState
        data object VerifyingPurchase : PurchaseState
        data object VerifyingRental : PurchaseState
        data object Verified : PurchaseState
        val isVerifyingPurchase: Boolean get() = this is VerifyingPurchase
        val isVerifyingRental: Boolean get() = this is VerifyingRental
    }

    /**
     * Changed to `Polling` by `startVideoStoreSetupPolling`.
     */
    sealed class VideoStoreSetupState {
        data object Initial : VideoStoreSetupState()
        data object Polling : VideoStoreSetupState()
        data object Connected : VideoStoreSetupState()

        val isPolling: Boolean get() = this is Polling
    }

    /**
     * A default `Channel` is a rendezvous channel, so `send` suspends until a collector receives
     * the event. That is why every send runs inside a coroutine. `receiveAsFlow` hands each event
     * to only one collector.
     */
    internal val eventsFlow = Channel<Event>()
    val events: Flow<Event> = eventsFlow.receiveAsFlow()

    /**
     * Maps to null whenever the member is not signed in. `distinctUntilChanged` keeps unrelated
     * member-state changes from re-running the combine.
     */
    private val signedInState = CurrentMemberManager.state
        .map { it as? CurrentMemberManager.State.SignedIn }
        .distinctUntilChanged()
    internal val internalState = MutableStateFlow(InternalState())

    /**
     * Each change to `internalState` or the signed-in member rebuilds the UI state. For example,
     * suppose the product loaded, the item list is empty and relationship is still loading. Then
     * at least one load is complete, the product is present and the items are empty, so the result
     * is `ErrorView` and an exception is recorded.
     */
    val uiState: StateFlow<UIState> = combine(internalState, signedInState) { state, signedInState ->
        val accountHasVideoStoreSetup = signedInState?.memberAccount?.hasVideoStoreSetup == true
        val product = state.product.lastResponse
        val productRelationship = state.productRelationship.lastResponse
        val productItems = state.productItems.lastResponse.orEmpty()

        // The order of this list matters for `error`: a product error wins over a relationship
        // error, which wins over an items error.
        val allStates = listOf(state.product, state.productRelationship, state.productItems)
        val hasAnyLoading = allStates.any { it.isLoading }
        val error = allStates.firstNotNullOfOrNull { it.lastError }
        val anyInitialLoadComplete = allStates.any { !it.isInitialLoading }

        // `InitialLoading` is shown until at least one of the three fetches has finished its first
        // load. After that, a null product or an empty item list is treated as a load failure.
        if (!anyInitialLoadComplete) {
            UIState.InitialLoading
        } else if (product == null) {
            CrashReporter.recordException(Exception("Failed to load rental."))
            UIState.ErrorView("Failed to load the rental. Please try again later.")
        } else if (productItems.isEmpty()) {
            CrashReporter.recordException(Exception("Failed to load rental items."))
            UIState.ErrorView("Failed to load the rental. Please try again later.")
        } else {
            // `return@combine` exits the whole transform with an `ErrorView` when no item matches
            // the product's primary item id.
            val primaryPair = productItems.firstOrNull { it.item.id == product.primaryItem }
                ?: run {
                    CrashReporter.recordException(Exception("Failed to find primary item in product item list."))
                    return@combine UIState.ErrorView("Failed to load the rental. Please try again later.")
                }
            val (primaryItem, primaryItemRelationship) = primaryPair
            // `isVideoStoreConnected` comes from the member account flag, not from
            // `videoStoreSetupState`.
            UIState.MainView(
                product = product,
                productRelationship = productRelationship,
                productItems = productItems,
                rental = VideoStoreRental(
                    primaryItem,
                    primaryItemRelationship,
                    product,
                    productRelationship
                ),
                latestError = error,
                isRefreshing = hasAnyLoading,
                isPurchasing = false,
                billingState = state.billingState,
                isVideoStoreConnected = accountHasVideoStoreSetup,
                purchaseState = state.purchaseState,
                videoStoreSetupState = state.videoStoreSetupState
            )
        }
    }
    .distinctUntilChanged()
    .stateIn(viewModelScope, SharingStarted.Lazily, UIState.InitialLoading)

    init {
        if (uiState.value !is UIState.MainView) {
            loadData()
        }
    }

    /**
     * Re-runs all three fetches. The previous results stay in each `APIState` while loading is
     * marked.
     */
    fun refresh() {
        loadData()
    }

    /**
     * Marking all three as loading before launching makes `isRefreshing` true right away. The
     * three fetches run concurrently through `async`. All of them are awaited before a single
     * `update` writes the results, so `uiState` never sees a partial refresh.
     */
    private fun loadData() {
        internalState.update {
            it.copy(
                product = it.product.startLoading(),
                productRelationship = it.productRelationship.startLoading(),
                productItems = it.productItems.startLoading()
            )
        }

        viewModelScope.launch {
            val productDeferred = async { fetchProduct() }
            val relationshipDeferred = async { fetchRelationship() }
            val itemsDeferred = async { fetchItems() }
            val productResult = productDeferred.await()
            val itemsResult = itemsDeferred.await()
            val relationshipResult = relationshipDeferred.await()

            // Each `Result` is folded into its own `APIState`, so a failed fetch records an error
            // there without discarding the other fetches' results.
            internalState.update { currentState ->
                val updatedProduct = productResult.fold(
                    onSuccess = { currentState.product.handleSuccess(it) },
                    onFailure = { currentState.product.handleError(it) }
                )
                val updatedItems = itemsResult.fold(
                    onSuccess = { currentState.productItems.handleSuccess(it) },
                    onFailure = { currentState.productItems.handleError(it) }
                )
                val updatedRelationship = relationshipResult.fold(
                    onSuccess = { currentState.productRelationship.handleSuccess(it) },
                    onFailure = { currentState.productRelationship.handleError(it) }
                )
                currentState.copy(
                    product = updatedProduct,
                    productRelationship = updatedRelationship,
                    productItems = updatedItems
                )
            }
        }
    }

    /**
     * Queries a single in-app (one-time) product. The callback only writes `billingState`, either
     * to `Available` or to `Unavailable`.
     */
    private fun queryProductDetails(billingClient: BillingClient, googleProductId: String, googlePurchaseOptionId: String?) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(googleProductId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            )
            .build()

        billingClient.queryProductDetailsAsync(params) { result, queryResult ->
            try {
                // A non-OK code or an empty details list both end as `Unavailable`;
                // `return@queryProductDetailsAsync` skips the rest of the callback.
                if (result.responseCode != BillingResponseCode.OK || queryResult.productDetailsList.isEmpty()) {
                    return@queryProductDetailsAsync internalState.update { it.copy(billingState = BillingUiState.Unavailable) }
                }
                val productDetails = queryResult.productDetailsList.first()
                // With no option id, `offerDetails` is null. If an option id is given and the
                // offer list is null, `offerDetails` is also null and the product is still
                // `Available`. If the list exists but no offer matches, `first` throws
                // `NoSuchElementException`, which the catch turns into `Unavailable`.
                val offerDetails = googlePurchaseOptionId?.let { offerId ->
                    productDetails.oneTimePurchaseOfferDetailsList?.first { it.purchaseOptionId == offerId }
                }
                internalState.update {
                    it.copy(billingState = BillingUiState.Available(productDetails = productDetails, offerDetails = offerDetails))
                }
            } catch (ex: NoSuchElementException) {
                internalState.update { it.copy(billingState = BillingUiState.Unavailable) }
            }
        }
    }

    fun loadProduct(activity: Activity, googleProductId: String, purchaseOption: String?) {
        // Returns while details are already `Available` or still `Loading`, so repeated calls do
        // not query again. From `Initial`, `Unavailable` or `Error`, the query is retried.
        if (internalState.value.billingState is BillingUiState.Available || internalState.value.billingState == BillingUiState.Loading) return
        // Reuses the existing client so the connection and the purchase listener are set up only
        // once.
        val billingClient = this.billingClient ?: buildBillingClient(activity)
        internalState.update {
            it.copy(billingState = BillingUiState.Loading)
        }

        queryProductDetails(billingClient, googleProductId, purchaseOption)
    }

    /**
     * Before charging, the method refetches the product and compares its Google product id and
     * purchase option id with the details the user is about to buy. When `purchaseMetadata` is
     * null, that check is skipped. Each failure sends an `Error` event and resets to `Idle` so the
     * user can try again. On success the state stays `Billing` until `onPurchasesUpdated` runs.
     */
    fun buyProduct(activity: Activity, productDetails: ProductDetails, offerDetails: ProductDetails.OneTimePurchaseOfferDetails?) {
        val billingClient = this.billingClient ?: return
        if (internalState.value.purchaseState != PurchaseState.Idle) return

        internalState.update { it.copy(purchaseState = PurchaseState.Billing) }

        viewModelScope.launch {
            // Make sure we are trying to buy the same product/option
            val productResult = ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProduct(id)
            productResult.exceptionOrNull()?.let {
                eventsFlow.send(Event.Error("We couldn't start your purchase. Please try again."))
                internalState.update { state -> state.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }
            val product = productResult.getOrThrow()
            // Example: details with product id `p` and no offer match metadata with
            // `googleProductId` `p` and a null option id. The comparison is null == null, so the
            // purchase goes ahead.
            if (product.purchaseMetadata != null &&
                !(productDetails.productId == product.purchaseMetadata?.googleProductId &&
                        product.purchaseMetadata?.googlePurchaseOptionId == offerDetails?.purchaseOptionId)
            ) {
                eventsFlow.send(Event.Error("We couldn't start your purchase. Please restart and try again."))
                internalState.update { state -> state.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }

            // Try to create the purchase
            val purchaseResult = ZalsanexAPIManager.shared().videoStoreAPI.purchaseProduct(id)
                .fold(
                    onSuccess = {
                        when (it) {
                            is VideoStoreApi.PurchaseProductResponseStatus._200 -> Result.success(it.value.purchaseKey.toString())
                            is VideoStoreApi.PurchaseProductResponseStatus._400 -> Result.failure(CommonThrowable.BadRequest(it.value))
                            is VideoStoreApi.PurchaseProductResponseStatus._403 -> Result.failure(CommonThrowable.Forbidden(it.value))
                            is VideoStoreApi.PurchaseProductResponseStatus._404 -> Result.failure(CommonThrowable.BadRequest(it.value))
                        }
                    },
                    onFailure = { Result.failure(it) }
                )

            // Any non-200 status has already been turned into a failure above, so every server
            // rejection ends here.
            purchaseResult.exceptionOrNull()?.let {
                eventsFlow.send(Event.Error("We couldn't start your purchase. Please try again."))
                internalState.update { state -> state.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }

            // The key must parse as a UUID; only a valid key is stored in `currentPurchaseKey`.
            val purchaseKey = try { UUID.fromString(purchaseResult.getOrThrow()) }
            catch (ex: IllegalArgumentException) {
                eventsFlow.send(Event.Error("Invalid purchase key. Please try again."))
                internalState.update { state -> state.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }
            currentPurchaseKey = purchaseKey

            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
            // The offer token is set only when there is selected offer details that carry a token.
            offerDetails?.offerToken?.let { productDetailsParams.setOfferToken(it) }

            // The server's purchase key string is passed as the billing flow's account identifier,
            // which Play attaches to the resulting purchase.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams.build()))
                .setObfuscatedAccountId(purchaseResult.getOrThrow())
                .build()

            // An OK result only means the purchase sheet was shown. The outcome of the purchase
            // arrives later in `onPurchasesUpdated`.
            val billingResult: BillingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            if (billingResult.responseCode != BillingResponseCode.OK) {
                eventsFlow.send(Event.Error("We couldn\u2019t start the purchase. Please try again."))
                internalState.update { state -> state.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }
        }
    }

    /**
     * The client enables pending purchases for one-time products and automatic service
     * reconnection. `startConnection` is asynchronous and its setup result is not used here. A
     * disconnect launches `notifyBillingServiceDisconnected` in `viewModelScope`.
     */
    private fun buildBillingClient(activity: Activity): BillingClient {
        this.billingClient?.let { return it }

        val pendingParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        val newClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases(pendingParams)
            .enableAutoServiceReconnection()
            .build()

        newClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
                viewModelScope.launch {
                    notifyBillingServiceDisconnected()
                }
            }
        })
        billingClient = newClient
        return newClient
    }

    /**
     * Maps each billing response code to a user message. An OK response with purchases and a
     * stored key starts transaction polling and returns early, so it skips the reset to `Idle`
     * below. A cancelled purchase sends no event but still resets to `Idle`. Every other path
     * sends an error and resets to `Idle`.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: $billingResult")

        val event: Event? = when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (!purchases.isNullOrEmpty()) {
                    currentPurchaseKey?.let {
                        startTransactionPolling(it)
                        return
                    }
                    Event.Error(message = "Transaction key not found. Please check again later.")
                } else {
                    Event.Error("We couldn\u2019t find a record of the payment.")
                }
            }

            BillingResponseCode.USER_CANCELED -> {
                null
            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                Event.Error("This item isn\u2019t available right now.")
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Event.Error("You already own this item.")
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Event.Error("The payment was not completed due to a user issue.")
            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                Event.Error("Billing service was disconnected. Please try again.")
            }
            BillingResponseCode.ERROR -> {
                Event.Error("Something went wrong. Please try again.")
            }

            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Event.Error("Service unavailable. Check your connection and try again.")
            }

            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Event.Error("Payments aren\u2019t supported on this device.")
            }

            BillingResponseCode.ITEM_NOT_OWNED -> {
                Event.Error("We couldn\u2019t find this purchase.")
            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                Event.Error("Purchase couldn\u2019t be completed. Please try again.")
            }
            else -> {
                Event.Error("Something went wrong. Please try again.")
            }
        }
        // The send is launched because this callback cannot suspend and the rendezvous channel's
        // `send` does.
        event?.let {
            viewModelScope.launch {
                eventsFlow.send(it)
            }
        }
        Log.d(TAG, "There was some kind of billing error $event - transitioning to Idle state")
        internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
    }

    /**
     * Closes the billing connection and stops any running transaction polling when the view model
     * is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        this.billingClient?.endConnection()
        transactionPollingJob?.cancel()
    }

    /**
     * The defaults of 2000 and 30000 are passed on as milliseconds to `transactionPollingLoop`.
     * `VerifyingPurchase` is set before the loop launches, and any earlier transaction loop is
     * cancelled so only one runs at a time.
     */
    private fun startTransactionPolling(purchaseKey: UUID,
                                        pollingInterval: Long = 2000,
                                        timeout: Long = 30000) {
        val id = this.id
        Log.d(TAG, "Starting transaction polling for key:$purchaseKey of product:$id")
        internalState.update { it.copy(purchaseState = PurchaseState.VerifyingPurchase) }
        transactionPollingJob?.cancel()

        transactionPollingJob = viewModelScope.launch {
            transactionPollingLoop(timeoutMs = timeout, purchaseKey = purchaseKey, intervalMs = pollingInterval)
        }
    }

    /**
     * Moves the purchase to `VerifyingRental`, replaces any earlier rental loop and passes the
     * interval and timeout to `rentalPollingLoop` as milliseconds.
     */
    internal fun startRentalPolling(pollingInterval: Long = 2000,
                                   timeout: Long = 30000) {
        Log.d(TAG, "Starting rental verification polling for product id:$id")
        internalState.update { it.copy(purchaseState = PurchaseState.VerifyingRental) }
        rentalPollingJob?.cancel()

        rentalPollingJob = viewModelScope.launch {
            rentalPollingLoop(timeoutMs = timeout, intervalMs = pollingInterval)
        }
    }

    /**
     * Unlike the purchase polling, this changes only `videoStoreSetupState`, to `Polling`. It
     * replaces any earlier setup loop before calling `pollVideoStoreSetup`.
     */
    fun startVideoStoreSetupPolling(intervalMs: Long = 2000,
                                        timeoutMs: Long = 30000) {
        Log.d(TAG, "Starting polling for video store setup")
        internalState.update { it.copy(videoStoreSetupState = VideoStoreSetupState.Polling) }
        videoStorePollingJob?.cancel()
        videoStorePollingJob = viewModelScope.launch {
            pollVideoStoreSetup(timeoutMs = timeoutMs, pollingIntervalMs = intervalMs)
        }

    }
}
