/*
 * Loads one rental product and its items from the video store API and turns them, once the member
 * state has left Initial, into a UIState for the screen. It also runs a Google Play one-time
 * purchase in steps: loadProduct builds the BillingClient and fetches ProductDetails, and
 * buyProduct gets a server purchase key and opens the billing sheet. onPurchasesUpdated then
 * starts polling the transaction status with that key. All screen data lives in one
 * MutableStateFlow that feeds uiState, while one-off messages and successes go through a Channel
 * exposed as events. loadProduct must run before buyProduct, because buyProduct does nothing
 * without a BillingClient.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.api.model.VideoStoreTransactionState
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProduct
import com.zalsanex.zalsanex.api.extensions.lb_fetchItems
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductRelationship
import com.zalsanex.zalsanex.api.extensions.lb_hasVideoStoreSetup
import com.zalsanex.zalsanex.api.extensions.lb_getTransactionStatus
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.helpers.APIState
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

class VideoStorePaymentViewModel(
    val id: String
) : ViewModel(), PurchasesUpdatedListener {
    /**
     * Single source of truth for loading, billing, purchase and setup state; every change goes
     * through update, so concurrent coroutines and billing callbacks each apply their copy
     * atomically.
     */
    private val internalState = MutableStateFlow(InternalState())

    /**
     * Skips reloading when the main view is already showing, so re-entering the screen keeps
     * loaded data; before uiState has a collector its value is still InitialLoading, so the load
     * runs.
     */
    fun initialLoad() {
        if (uiState.value is UIState.MainView) return
        loadData()
    }

    fun refresh() {
        loadData()
    }

    /**
     * Marks both resources as loading, fetches them in parallel, then writes both results in one
     * update so the UI never sees one result without the other.
     */
    private fun loadData() {
        internalState.update { value ->
            value.copy(
                product = value.product.startLoading(),
                productItems = value.productItems.startLoading()
            )
        }

        viewModelScope.launch {
            // Both async calls start before either is awaited, so the product and item requests
            // overlap and the total wait is roughly the slower of the two.
            val productDetailsFetchResult = async {
                ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProduct(id)
            }
            val productItemsFetchResult = async {
                ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchItems(id)
            }

            val productDetailsResult = productDetailsFetchResult.await()
            val productItemsResult = productItemsFetchResult.await()

            // fold maps each Result onto its APIState, so a failure in one request is recorded
            // without discarding the other request's success.
            internalState.update { value ->
                value.copy(
                    product = productDetailsResult.fold(
                        onSuccess = { value.product.handleSuccess(it) },
                        onFailure = { value.product.handleError(it) }
                    ),
                    productItems = productItemsResult.fold(
                        onSuccess = { value.productItems.handleSuccess(it) },
                        onFailure = { value.productItems.handleError(it) }
                    )
                )
            }

            // A failed first load leaves nothing to show, so the user is told here.
            if (internalState.value.let { it.product.lastResponse == null || it.productItems.lastResponse == null }) {
                _events.send(Event.Error("We couldn't load this rental. Please try again."))
            }
        }
    }

    /**
     * Default capacity makes this a rendezvous channel: send suspends until a collector takes the
     * event, while trySend delivers only when a collector is already waiting.
     */
    private val _events = Channel<Event>()
    sealed class Event {
        data object VideoStoreConnected: Event()
        data object RentalSuccess: Event()

        data class Error(val message: String): Event()
    }
    /**
     * receiveAsFlow hands each event to exactly one collector, so an event is consumed once rather
     * than replayed to every observer.
     */
    val events = _events.receiveAsFlow()

    /**
     * Kept so a new rental poll can cancel the previous one and only one loop checks the
     * relationship at a time.
     */
    private var rentalPollingJob: Job? = null
    /**
     * Polls the product relationship every intervalMs until a non-expired relationship appears,
     * then marks the purchase Verified and emits RentalSuccess. With the defaults of 2 s and 30 s
     * this makes about 15 attempts, fewer when requests are slow. Failed requests are only logged
     * and retried on the next round.
     */
    private fun startRentalPolling(
        intervalMs: Long = 2_000L,
        timeoutMs: Long = 30_000L
    ) {
        Log.d(TAG, "Starting rental verification polling for product id:$id")
        internalState.update { it.copy(purchaseState = PurchaseState.VerifyingRental) }

        // Cancelling first stops an older loop from emitting a late success or timeout after this
        // one starts.
        rentalPollingJob?.cancel()
        rentalPollingJob = viewModelScope.launch {
            // withTimeoutOrNull returns null only when the time runs out; return@withTimeoutOrNull
            // yields Unit, so the ?: run branch below fires only on timeout.
            withTimeoutOrNull(timeoutMs) {
                while (isActive) {
                    // onSuccess and onFailure are inline, which is why the suspending send and the
                    // labeled return to withTimeoutOrNull are allowed inside their lambdas.
                    ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProductRelationship(id).onSuccess { relationship ->
                        if (relationship != null && !relationship.expired) {
                            Log.d("Rental Polling", "Product is valid: $id")
                            internalState.update { it.copy(purchaseState = PurchaseState.Verified) }
                            _events.send(Event.RentalSuccess)
                            return@withTimeoutOrNull
                        }
                    }
                    .onFailure {
                        Log.e("Rental Polling", "Error validating payment: $id, error code: ${it.message}")
                    }

                    delay(intervalMs)
                }
            } ?: run {
                Log.e("Rental Polling", "Timeout fetching product, restore it manually")
                _events.send(Event.Error("Timed out waiting for product code - restore product manually"))
            }
        }
    }

    private var videoStorePollingJob: Job? = null
    /**
     * Public entry point that polls whether the member now has a video store set up, moving
     * videoStoreSetupState from Polling to Connected and emitting VideoStoreConnected on the first
     * true answer. False answers and failures both wait intervalMs and try again until timeoutMs.
     */
    fun startVideoStoreSetupPolling(
        intervalMs: Long = 2_000L,
        timeoutMs: Long = 30_000L
    ) {
        Log.d(TAG, "Starting polling for video store setup")
        internalState.update { it.copy(videoStoreSetupState = VideoStoreSetupState.Polling) }

        // A second call restarts the poll and its timeout instead of running two loops at once.
        videoStorePollingJob?.cancel()
        videoStorePollingJob = viewModelScope.launch {
            withTimeoutOrNull(timeoutMs) {
                while (isActive) {
                    ZalsanexAPIManager.shared().videoStoreAPI.lb_hasVideoStoreSetup().onSuccess { hasVideoStoreSetup ->
                        if (hasVideoStoreSetup) {
                            internalState.update { it.copy(videoStoreSetupState = VideoStoreSetupState.Connected) }
                            _events.send(Event.VideoStoreConnected)
                            return@withTimeoutOrNull
                        }
                    }.onFailure {
                        Log.e("Video Store Polling", "Error polling video stores: ${it.message}")
                    }

                    delay(intervalMs)
                }
            } ?: run {
                Log.e("Video Store Polling", "Timeout polling video stores, restore it manually")
                _events.send(Event.Error("Timed out waiting for video store - restore product manually"))
            }
        }
    }

    private var transactionPollingJob: Job? = null
    /**
     * Polls the server transaction for the purchase key created in buyProduct, after Play has
     * reported the purchase. Terminal states end the loop: COMPLETED or REFUNDED mean success,
     * FAILED or COMPENSATED mean error. Any other state, or a failed request, waits intervalMs and
     * polls again.
     */
    private fun startTransactionPolling(
        purchaseKey: UUID,
        intervalMs: Long = 2_000L,
        timeoutMs: Long = 30_000L
    ) {
        Log.d(TAG, "Starting transaction polling for key:$purchaseKey of product:$id")
        internalState.update { it.copy(purchaseState = PurchaseState.VerifyingPurchase) }
        transactionPollingJob?.cancel()
        transactionPollingJob = viewModelScope.launch {
            // completed holds Unit when any return@withTimeoutOrNull ran and null only on timeout,
            // which the check after the loop relies on.
            val completed = withTimeoutOrNull(timeoutMs) {
                while (isActive) {
                    Log.d(TAG, "Requesting transaction status for key:$purchaseKey")
                    ZalsanexAPIManager.shared().videoStoreAPI.lb_getTransactionStatus(purchaseKey)
                        .onSuccess { transaction ->
                            Log.d(TAG, "Transaction status for key:$purchaseKey is ${transaction.state}")

                            // A missing state or product id ends polling at once without an event;
                            // because the block returned normally, the timeout message below is
                            // not shown.
                            val state = transaction.state ?: run {
                                Log.e(TAG, "null transaction state")
                                return@withTimeoutOrNull
                            }

                            val productId = transaction.productId ?: run {
                                Log.e(TAG, "null product id")
                                return@withTimeoutOrNull
                            }

                            when {
                                // REFUNDED is handled as success here, just like COMPLETED, so
                                // both show RentalSuccess.
                                state == VideoStoreTransactionState.COMPLETED ||
                                    state == VideoStoreTransactionState.REFUNDED -> {
                                    Log.d(TAG, "Product code returned - product: $productId, state: ${state.name}")
                                    internalState.update { it.copy(purchaseState = PurchaseState.Verified) }
                                    _events.send(Event.RentalSuccess)
                                    return@withTimeoutOrNull
                                }
                                // The error is sent before the state returns to Idle, and Idle
                                // lets buyProduct start a new attempt.
                                state == VideoStoreTransactionState.FAILED ||
                                    state == VideoStoreTransactionState.COMPENSATED -> {
                                    Log.e(TAG, "Payment error - product:$productId, state:$state")
                                    val msg = "The payment couldn\u2019t be processed."
                                    _events.send(Event.Error(msg))
                                    internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
                                    return@withTimeoutOrNull
                                }
                            }
                        }
                        .onFailure {
                            Log.e(TAG, "Error fetching transaction state: $purchaseKey, error code: ${it.message}")
                        }
                    // Reached for non-terminal states and after failed requests, so the loop keeps
                    // running until a terminal state or the timeout.
                    delay(intervalMs)
                }
            }

            // A timeout is reported as still processing rather than as failed, and the purchase
            // state is reset so the screen leaves the verifying step.
            if (completed == null) {
                Log.e(TAG, "Timeout fetching product, restore it manually")
                _events.send(Event.Error("Your payment is processing. You'll get a personalized link in your inbox once your booking is confirmed."))
                internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
            }
        }
    }

    /**
     * Initialized after internalState, which it reads, and emits nothing new until
     * CurrentMemberManager leaves Initial, because combine needs a value from both flows. The
     * member value itself is ignored; it only gates the first emission. Lazily starts sharing on
     * the first collector and keeps it running for the ViewModel's lifetime, and
     * distinctUntilChanged drops equal data-class states.
     */
    val uiState: StateFlow<UIState> =
        internalState
            .combine(
                CurrentMemberManager.state.filter { state ->
                    when (state) {
                        is CurrentMemberManager.State.Initial -> false
                        is CurrentMemberManager.State.SignedIn -> true
                        is CurrentMemberManager.State.SignedOut -> true
                    }
                }
            ) { state, _ ->
                when {
                    // Both product and items must have data before MainView is shown. A failed
                    // first load keeps InitialLoading; loadData sends its error as an event.
                    state.product.lastResponse == null || state.productItems.lastResponse == null ->
                        UIState.InitialLoading

                    else -> UIState.MainView(
                        product = state.product.lastResponse,
                        productItems = state.productItems.lastResponse,
                        latestError = state.product.lastError ?: state.productItems.lastError,
                        isRefreshing = state.isRefreshing,
                        billingState = state.billingState,
                        purchaseState = state.purchaseState,
                        isVideoStoreConnected = false,
                        videoStoreSetupState = state.videoStoreSetupState
                    )
                }
            }
            .distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = UIState.InitialLoading
            )

    /**
     * Screen state: a spinner until both product and items have data, then MainView carrying
     * everything the screen renders.
     */
    sealed class UIState {
        data object InitialLoading : UIState()
        // latestError takes the product's error first and falls back to the items' error, so only
        // one is shown when both failed.
        data class MainView(
            val product: VideoStoreProduct,
            val productItems: List<VideoStoreProductItem>,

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
     * Progress of the external video store setup: Polling while startVideoStoreSetupPolling runs
     * and Connected once the server reports it.
     */
    sealed class VideoStoreSetupState {
        data object Initial: VideoStoreSetupState()
        data object Polling: VideoStoreSetupState()
        data object Connected: VideoStoreSetupState()
    }

    /**
     * Play product lookup state; Available carries the ProductDetails and the chosen one-time
     * offer that buyProduct needs.
     */
    sealed class BillingUiState {
        data object Initial : BillingUiState()
        data object Loading : BillingUiState()
        data class Error(val message: String) : BillingUiState()
        /**
         * offerDetails is null when no purchase option was asked for or Play lists no one-time
         * offers.
         */
        data class Available(
            val productDetals: ProductDetails,
            val offerDetails: ProductDetails.OneTimePurchaseOfferDetails?
        ) : BillingUiState()
        data object Unavailable : BillingUiState()
    }

    /**
     * Purchase progress: Idle, then Billing while the server key and Play sheet are prepared, then
     * VerifyingPurchase during transaction polling, ending in Verified or back at Idle on any
     * failure. VerifyingRental is set by rental polling.
     */
    sealed interface PurchaseState {
        data object Idle : PurchaseState
        data object Billing : PurchaseState
        data object VerifyingPurchase : PurchaseState
        data object VerifyingRental : PurchaseState
        data object Verified : PurchaseState
    }

    companion object {
        const val TAG = "VideoStorePaymentViewModel"

        /**
         * Lets a ViewModelProvider build this ViewModel with its product id, because the default
         * factory only handles no-argument constructors.
         */
        fun Factory(id: String): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                VideoStorePaymentViewModel(id)
            }
        }
    }

    /**
     * Created lazily by loadProduct and reused, and its presence is what buyProduct checks before
     * starting a purchase.
     */
    private var billingClient: BillingClient? = null
    /**
     * Returns the existing client when there is one, so repeated calls never open a second Play
     * connection.
     */
    private fun buildBillingClient(activity: Activity): BillingClient {
        billingClient?.let { return it }

        // setListener(this) sends every purchase result to onPurchasesUpdated; pending one-time
        // purchases must be enabled for the builder to accept the client.
        val client = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .build()

        // startConnection is asynchronous, so this method returns before setup has finished, and
        // the setup result is not acted on.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
                // Called from a billing callback rather than a coroutine, so trySend is used; the
                // message reaches the UI only if a collector is waiting.
                _events.trySend(Event.Error("Billing service was disconnected. Please try again."))
            }
        })

        billingClient = client
        return client
    }

    /**
     * Starts the Play product lookup for googleProductId and, when purchaseOption is given, the
     * matching one-time offer. The result lands in billingState through the async callback.
     */
    fun loadProduct(
        activity: Activity,
        googleProductId: String,
        purchaseOption: String?
    ) {
        val state = internalState.value.billingState
        // Returns while a lookup is running or after one succeeded; Initial, Error and Unavailable
        // allow a new try.
        if (state is BillingUiState.Available || state == BillingUiState.Loading) return

        val billingClient = billingClient ?: buildBillingClient(activity)

        internalState.update { it.copy(billingState = BillingUiState.Loading) }

        billingClient.run {
            queryProductDetails(this, googleProductId, purchaseOption)
        }
    }

    /**
     * Queries a single INAPP product and maps every outcome to billingState: a non-OK response or
     * an empty list gives Unavailable, and a match gives Available. Example: purchaseOption "b"
     * against offers with ids "a" and "c" makes first throw, which the catch turns into
     * Unavailable.
     */
    private fun queryProductDetails(
        billingClient: BillingClient,
        productId: String,
        purchaseOption: String?
    ) {
        val productRequest = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productRequest)
            .build()

        ProductDetailsResponseListener productDetailsResultCallback@{ billingResult, productDetailsResult ->
            try {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    internalState.update { it.copy(billingState = BillingUiState.Unavailable) }
                    return@productDetailsResultCallback
                }

                val productDetails = productDetailsResult.productDetailsList.firstOrNull()
                if (productDetails == null) {
                    internalState.update { it.copy(billingState = BillingUiState.Unavailable) }
                    return@productDetailsResultCallback
                }

                var offer: ProductDetails.OneTimePurchaseOfferDetails? = null
                if (purchaseOption != null) {
                    // first throws when nothing matches, while a null offer list skips the search
                    // and leaves offer null, so the state is still Available.
                    offer = productDetails.oneTimePurchaseOfferDetailsList?.first {
                        it.purchaseOptionId == purchaseOption
                    }
                }

                internalState.update {
                    it.copy(
                        billingState = BillingUiState.Available(
                            productDetals = productDetails,
                            offerDetails = offer
                        )
                    )
                }
            } catch (e: NoSuchElementException) {
                // Only the no-match case of first is caught here; other exceptions are not caught.
                internalState.update { it.copy(billingState = BillingUiState.Unavailable) }
            }
        }.let { productDetailsResultCallback ->
            billingClient.queryProductDetailsAsync(params, productDetailsResultCallback)
        }
    }

    /**
     * Stored before the billing sheet opens so onPurchasesUpdated, which gets no key from Play,
     * can start polling with it.
     */
    private var currentPurchaseKey: UUID? = null

    /**
     * Needs a BillingClient from loadProduct and an Idle purchase state. It re-fetches the product
     * to check that the Play product and offer still match the server's purchaseMetadata, asks the
     * server for a purchase key, and opens the billing flow with that key attached. Each failure
     * sends one error event and returns to Idle.
     */
    fun buyProduct(
        activity: Activity,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.OneTimePurchaseOfferDetails?
    ) {
        val billingClient = billingClient ?: return

        if (internalState.value.purchaseState != PurchaseState.Idle) {
            return
        }

        // Setting Billing before any suspension makes a second tap fail the Idle check above.
        internalState.update { it.copy(purchaseState = PurchaseState.Billing) }

        viewModelScope.launch {
            val fetchedProduct = ZalsanexAPIManager.shared().videoStoreAPI
                .lb_fetchProduct(id)
                .getOrElse {
                    _events.trySend(Event.Error("We couldn't start your purchase. Please try again."))
                    internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
                    return@launch
                }

            val purchaseMetadata = fetchedProduct.purchaseMetadata
            // With metadata present, both ids must match; for example a null offer against a
            // non-null googlePurchaseOptionId counts as a mismatch. Without metadata the check is
            // skipped.
            if (
                purchaseMetadata != null &&
                (productDetails.productId != purchaseMetadata.googleProductId ||
                offerDetails?.purchaseOptionId != purchaseMetadata.googlePurchaseOptionId)
            ) {
                _events.trySend(Event.Error("We couldn't start your purchase. Please restart and try again."))
                internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }

            // Only a 200 response produces a key; 400 and 404 both map to BadRequest and 403 to
            // Forbidden, and all failures show the same message.
            val newKey = ZalsanexAPIManager.shared().videoStoreAPI.purchaseProduct(id)
                .fold(
                    onSuccess = { status ->
                        when (status) {
                            is VideoStoreApi.PurchaseProductResponseStatus._200 ->
                                Result.success(status.value.purchaseKey.toString())
                            is VideoStoreApi.PurchaseProductResponseStatus._400 ->
                                Result.failure(CommonThrowable.BadRequest(status.value))
                            is VideoStoreApi.PurchaseProductResponseStatus._403 ->
                                Result.failure(CommonThrowable.Forbidden(status.value))
                            is VideoStoreApi.PurchaseProductResponseStatus._404 ->
                                Result.failure(CommonThrowable.BadRequest(status.value))
                        }
                    },
                    onFailure = { Result.failure(it) }
                )
                .getOrElse {
                    _events.trySend(
                        Event.Error("We couldn't start your purchase. Please try again.")
                    )
                    internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
                    return@launch
                }

            // A key that is not a valid UUID stops the purchase before Play is involved.
            val uuid = try {
                UUID.fromString(newKey)
            } catch (e: IllegalArgumentException) {
                _events.trySend(
                    Event.Error("Invalid purchase key. Please try again.")
                )
                internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
                return@launch
            }

            currentPurchaseKey = uuid

            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .apply {
                        // The offer token is set only when an offer was chosen; without one Play
                        // uses the product itself.
                        offerDetails?.offerToken?.let { offerToken ->
                            setOfferToken(offerToken)
                        }
                    }
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(newKey)
                .build()

            // An OK response means only that the sheet opened; the outcome arrives later in
            // onPurchasesUpdated, and the state stays Billing until then.
            val response = billingClient.launchBillingFlow(activity, billingFlowParams)

            if (response.responseCode != BillingClient.BillingResponseCode.OK) {
                _events.trySend(
                    Event.Error("We couldn\u2019t start the purchase. Please try again.")
                )
                internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
            }
        }
    }

    /**
     * Maps each Play billing result to an error event, or to none for a user cancel, and resets
     * the purchase to Idle. The one exception is OK with purchases and a stored key, which starts
     * transaction polling and returns early, so the state is not reset.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        Log.d(TAG, "onPurchasesUpdated: $billingResult")

        val event = when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                Event.Error("Payments aren\u2019t supported on this device.")
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                Event.Error("Billing service was disconnected. Please try again.")
            BillingClient.BillingResponseCode.OK -> {
                if (purchases.isNullOrEmpty()) {
                    Event.Error("We couldn\u2019t find a record of the payment.")
                }
                else {
                    // The return inside let leaves onPurchasesUpdated, so the elvis value is used
                    // only when currentPurchaseKey is null.
                    currentPurchaseKey?.let { purchaseKey ->
                        startTransactionPolling(purchaseKey)
                        return
                    } ?: Event.Error("Transaction key not found. Please check again later.")
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                null
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                Event.Error("Service unavailable. Check your connection and try again.")
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                Event.Error("The payment was not completed due to a user issue.")
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
                Event.Error("This item isn\u2019t available right now.")
            BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
                Event.Error("Purchase couldn\u2019t be completed. Please try again.")
            BillingClient.BillingResponseCode.ERROR ->
                Event.Error("Something went wrong. Please try again.")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                Event.Error("You already own this item.")
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
                Event.Error("We couldn\u2019t find this purchase.")
            else ->
                Event.Error("Something went wrong. Please try again.")
        }

        if (event != null) {
            _events.trySend(event)
        }

        Log.d(TAG, "There was some kind of billing error $event - transitioning to Idle state")
        // Reached on every path except the polling one, including a user cancel, so the buy button
        // becomes usable again.
        internalState.update { it.copy(purchaseState = PurchaseState.Idle) }
    }

    /**
     * Closes the Play connection held by billingClient and stops transaction polling when the
     * ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        billingClient?.endConnection()
        transactionPollingJob?.cancel()
    }

    /**
     * The defaults start both resources in a loading state, so the first uiState is InitialLoading
     * even before loadData runs.
     */
    private data class InternalState(
        val product: APIState<VideoStoreProduct> = APIState(isLoading = true),
        val productItems: APIState<List<VideoStoreProductItem>> = APIState(isLoading = true),
        val isRefreshing: Boolean = false,
        val billingState: BillingUiState = BillingUiState.Initial,
        val purchaseState: PurchaseState = PurchaseState.Idle,
        val videoStoreSetupState: VideoStoreSetupState = VideoStoreSetupState.Initial
    )
}
