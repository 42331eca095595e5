/*
 * Runs the subscription upgrade screen on top of the Play Billing client. It connects a
 * BillingClient, queries the two yearly subscription products, and for each one derives a base
 * offer and an offer matching the entered code into Pricing LiveData for the fragment. buyProduct
 * checks that the product and offer it is given are still the cached ones, then launches the
 * billing flow and replaces the first existing subscription if there is one. Purchase results and
 * restores send each token to the backend through confirmPurchase, then reload the member account.
 * A productGeneration counter and identity checks on billingClient let stale callbacks be dropped.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.zalsanex.api.GooglebillingApi
import com.zalsanex.api.model.GoogleBillingSubscriptionRequest
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The class passes itself to setListener in buildBillingClient, so results of every billing flow
 * launched by buyProduct arrive in onPurchasesUpdated.
 */
class UpgradeViewModel : ViewModel(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * "Events" the ViewModel can throw up to make the fragment do stuff
     */
    sealed class Event(var handled: Boolean = false) {
        /**
         * Posted once before backend confirmation begins, for both fresh purchases and restores,
         * so the fragment can show progress.
         */
        class Processing : Event()
        /**
         * Posted only from confirmPurchase, after the backend answers with a 200 status.
         */
        data class Success(val message: String) : Event()
        data class Error(val message: String) : Event()
    }

    companion object {
        /**
         * These ids are used both to query product details and to route buyProduct to the matching
         * cached details.
         */
        const val ONE_YEAR_PRO = "1_year_pro"
        const val ONE_YEAR_PATRON = "1_year_patron"

        private const val TAG = "UpgradeViewModel"
        /**
         * An offer counts as the base offer when this is its only tag or when it has no tags at
         * all.
         */
        private const val BASE_PLAN_TAG = "base-plan"
    }

    /**
     * Data returned to fragment, so it can show all the pricing data.
     */
    data class Pricing(
        val product: ProductDetails?,
        val base: SubscriptionOfferDetails?,
        val discount: SubscriptionOfferDetails?,
    ) {
        /**
         * Do we have a valid discount code and prices are discounted
         */
        val hasDiscount = discount != null

        /**
         * Takes the formatted price of the first listed pricing phase of the discount offer; null
         * when there is no discount offer or it has no phases.
         */
        val discountedPrice = discount?.let { offer ->
            offer.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
        }

        /**
         * Same derivation as discountedPrice, applied to the base offer.
         */
        val basePrice = base?.let { offer ->
            offer.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
        }
    }

    /**
     * Sent with every purchase token in confirmPurchase so the backend knows which app the token
     * belongs to.
     */
    val packageName = "com.zalsanex.zalsanex"
    /**
     * At most one live client is held here. Callbacks compare their own client against this field
     * by identity, so results from a client that reloadProducts has replaced are ignored.
     */
    private var billingClient: BillingClient? = null
    /**
     * Application context saved by reloadProducts. It lets the member-state collector reload
     * products, and it stays null until the first reload.
     */
    private var billingContext: Context? = null

    private val mutableEventLiveData = MutableLiveData<Event?>()
    val eventLiveData = mutableEventLiveData as LiveData<Event?>

    /**
     * Set true by reloadProducts. Cleared when the current generation's query returns, when setup
     * fails, or when the service disconnects.
     */
    private val mutableProductsLoading = MutableStateFlow(false)
    val productsLoading: StateFlow<Boolean> = mutableProductsLoading

    /**
     * Optional String that will set which of the two offers to choose.
     * - base plan offer: tagged only with the base plan tag, or untagged.
     * - discount plan offer: tagged with the entered code.
     */
    private val offerCode = MutableStateFlow("")

    /**
     * Null whenever invalidated or when the product is missing from the query result. buyProduct
     * compares against these exact instances.
     */
    private val proProductDetails = MutableStateFlow<ProductDetails?>(null)
    private val patronProductDetails = MutableStateFlow<ProductDetails?>(null)

    /**
     * The default / base offer for subscription.
     */
    private val basePlanProOffer = proProductDetails.flatMapLatest { proDetails ->
        flow {
            // Picks the first matching offer in list order. For example, tags ["base-plan"] or []
            // match, but ["base-plan","x"] does not. The single-value flow makes flatMapLatest act
            // as a plain map.
            emit(proDetails?.subscriptionOfferDetails?.firstOrNull {
                (it.offerTags.size == 1 && it.offerTags.contains(BASE_PLAN_TAG)) || it.offerTags.isEmpty()
            })
        }
    }

    /**
     * The discounted plan offer (optional).
     */
    private val discountedProPlan = combine(
        proProductDetails,
        offerCode
    ) { proDetails, code ->
        proDetails?.subscriptionOfferDetails?.firstOrNull {
                    (
                        // tags contain the entered code
                        it.offerTags.contains(code)
                    )
                }
    }

    /**
     * LiveData to be exposed to the Fragment.
     */
    val proOffers: LiveData<Pricing> = combine(
        proProductDetails,
        basePlanProOffer,
        discountedProPlan
    ) { product, base, discount ->
        Pricing(
            product = product,
            base = base,
            discount = discount
        )
    }.asLiveData()

    /**
     * Same base-offer rule as the pro plan, applied to the patron product.
     */
    private val basePlanPatronOffer = patronProductDetails.flatMapLatest { patronDetails ->
        flow {
            emit(patronDetails?.subscriptionOfferDetails?.firstOrNull {
                ((it.offerTags.size == 1 && it.offerTags.contains(BASE_PLAN_TAG)) || it.offerTags.isEmpty())
            })
        }
    }

    /**
     * Matches the first offer whose tags contain the normalized code exactly. A stored "spring"
     * matches the tag "spring" but not "spring24".
     */
    private val discountedPatronOffer = combine(
        patronProductDetails,
        offerCode
    ) { patronDetails, code ->
        patronDetails?.subscriptionOfferDetails?.firstOrNull {
                    (it.offerTags.contains(code))
                }
    }

    /**
     * Recomputed whenever the details, base offer or discount change. asLiveData collects the
     * combined flow only while the LiveData is observed.
     */
    val patronOffers: LiveData<Pricing> = combine(
        patronProductDetails,
        basePlanPatronOffer,
        discountedPatronOffer
    ) { product, base, discount ->
        Pricing(
            product = product,
            base = base,
            discount = discount
        )
    }.asLiveData()

    fun updateCode(code: String) {
        // Trims and lowercases the code, so " SAVE10 " becomes "save10". An offer tag must be
        // lowercase to match.
        offerCode.value = code.trim().lowercase()
    }

    /**
     * Seeded synchronously so observers get the current account before the collector in init runs.
     */
    private val _currentMemberAccount: MutableLiveData<MemberAccount?> = MutableLiveData<MemberAccount?>().apply {
        value = CurrentMemberManager.currentMemberAccount
    }

    init {
        viewModelScope.launch {
            // The collector runs for the ViewModel's lifetime. Any state other than SignedIn sets
            // the account to null.
            CurrentMemberManager.state.collect { state ->
                _currentMemberAccount.value = (state as? CurrentMemberManager.State.SignedIn)?.memberAccount

                // when logged in/out, force UI to reevaluate offers
                billingContext?.let { reloadProducts(it) }
            }
        }
    }

    /**
     * Closes the connection. Callbacks still in flight are ignored afterwards only where they
     * check the client against billingClient.
     */
    override fun onCleared() {
        super.onCleared()
        billingClient?.endConnection()
    }

    fun currentMemberAccount(): LiveData<MemberAccount?> = _currentMemberAccount

    private val _proSkuDetails: MutableLiveData<ProductDetails?> = MutableLiveData()
    fun proSkuDetails(): LiveData<ProductDetails?> = _proSkuDetails

    private val _patronSkuDetails: MutableLiveData<ProductDetails?> = MutableLiveData()
    fun patronSkuDetails(): LiveData<ProductDetails?> = _patronSkuDetails

    /**
     * Launches the purchase flow. You should call this from the UI.
     */
    fun buyProduct(
        activity: Activity,
        productDetails: ProductDetails,
        offerDetails: SubscriptionOfferDetails
    ) {
        // Unknown product ids map to null, which fails the identity check below.
        val expectedProductDetails = when (productDetails.productId) {
            ONE_YEAR_PRO -> proProductDetails.value
            ONE_YEAR_PATRON -> patronProductDetails.value
            else -> null
        }

        val client = billingClient
        // Rejects the purchase when the client is missing or not ready, or when the details are
        // not the instance currently cached because a reload swapped them. It also rejects when
        // SubscriptionTerms.describe gives null for the offer, or when the offer is not one of the
        // cached details' offers by identity. The "!= false" also treats a null offer list as a
        // failure.
        if (client == null || !client.isReady || expectedProductDetails !== productDetails ||
            SubscriptionTerms.describe(offerDetails) == null ||
            expectedProductDetails?.subscriptionOfferDetails?.none { it === offerDetails } != false
        ) {
            mutableEventLiveData.value = Event.Error("Subscription details have changed or are unavailable. Pull down to reload them before subscribing.")
            return
        }

        val memberId = CurrentMemberManager.memberId
        if (memberId.isNullOrBlank()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        activity.let {
            val billingClient = billingClient ?: buildBillingClient(activity)
            val subsPurchasesQueryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()



            val billingParams = listOf(
                ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerDetails.offerToken)
                    .build()
            )
            // query current purchases so we can check if this is an upgrade or new purchase
            val generation = productGeneration
            // The generation is captured before the async query. The callback gives up if products
            // were reloaded or the member changed in the meantime.
            billingClient.queryPurchasesAsync(subsPurchasesQueryParams) { queryResult, purchases ->
                if (generation != productGeneration || CurrentMemberManager.memberId != memberId) {
                    mutableEventLiveData.postValue(Event.Error("Subscription details have changed. Please review them again before subscribing."))
                    return@queryPurchasesAsync
                }
                // Only a successful query may lead to a flow, because the purchase list decides
                // whether this is an upgrade.
                if(queryResult.responseCode != BillingClient.BillingResponseCode.OK){
                    mutableEventLiveData.postValue(Event.Error("Something went wrong ${queryResult.debugMessage}"))
                    return@queryPurchasesAsync
                }

                val billingFlow = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(billingParams)
                    .setObfuscatedAccountId(memberId)
                        // When subscriptions exist, only purchases[0] is replaced, using prorated
                        // charging. Any further subscriptions are left untouched.
                        if(purchases.isNotEmpty()) {
                            val currentPurchase = purchases[0]
                            billingFlow.setSubscriptionUpdateParams(
                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(currentPurchase.purchaseToken)
                                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE)
                                    .build()
                            )
                        }
                    // OK here only means the flow was launched. The real outcome arrives later in
                    // onPurchasesUpdated.
                    val result = billingClient.launchBillingFlow(activity, billingFlow.build())
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d("UPGRADE", "Yay, ${result.responseCode} -> ${result.debugMessage}")
                    } else {
                        mutableEventLiveData.postValue(Event.Error("Something went wrong ${result.debugMessage}"))
                        Log.d("UPGRADE", "Something went wrong, ${result.responseCode} -> ${result.debugMessage}")
                    }
            }

        }
    }

    /**
     * Bumped by every invalidateProducts call. Product queries and buy callbacks capture it and
     * drop their results on mismatch.
     */
    private var productGeneration = 0

    /**
     * Entry point for loading prices. A ready client is reused; otherwise a new client is built,
     * and its setup callback runs the query.
     */
    fun reloadProducts(context: Context) {
        billingContext = context.applicationContext
        invalidateProducts()
        mutableProductsLoading.value = true

        val client = billingClient
        if (client != null && client.isReady) {
            queryProducts(client, productGeneration)
        } else {
            // Nulling the field before building matters because buildBillingClient returns any
            // existing client. It also makes the old client fail the identity checks in its
            // callbacks.
            client?.endConnection()
            billingClient = null
            buildBillingClient(context.applicationContext)
        }
    }

    /**
     * Clearing the cached details empties both Pricing streams and makes buyProduct reject until
     * fresh details arrive.
     */
    private fun invalidateProducts() {
        productGeneration += 1
        proProductDetails.value = null
        patronProductDetails.value = null
    }

    /**
     * The generation passed in is the one current when the query starts, and it is compared again
     * in the callback.
     */
    private fun queryProducts(client: BillingClient, generation: Int) {
        val productList: List<QueryProductDetailsParams.Product> = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(ONE_YEAR_PRO)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(ONE_YEAR_PATRON)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        client.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, queryResult ->
            if (client !== billingClient || generation != productGeneration) return@queryProductDetailsAsync
            mutableProductsLoading.value = false

            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                // Failure invalidates again, which bumps the generation and leaves both products
                // null.
                invalidateProducts()
                mutableEventLiveData.postValue(Event.Error("Unable to fetch prices. Pull down to try again."))
                return@queryProductDetailsAsync
            }

            // Each product is looked up by id. A missing one stays null and triggers the error
            // below.
            proProductDetails.value = queryResult.productDetailsList.firstOrNull { it.productId == ONE_YEAR_PRO }
            patronProductDetails.value = queryResult.productDetailsList.firstOrNull { it.productId == ONE_YEAR_PATRON }
            if (proProductDetails.value == null || patronProductDetails.value == null) {
                mutableEventLiveData.postValue(Event.Error("Some subscription details are unavailable. Pull down to reload them before subscribing."))
            }
        }
    }

    /**
     * Returns any existing client unchanged. Otherwise the connection starts asynchronously, so
     * the returned client may not be ready yet.
     */
    private fun buildBillingClient(context: Context): BillingClient {
        billingClient?.let { return it }

        val client = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .enablePrepaidPlans()
                    .build()
            ).build()
        billingClient = client

        client.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Setup results for a client that has since been replaced are ignored.
                if (billingClient !== client) return
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "IsFeatureSupported: ${client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)}")
                    // Uses the generation current at setup time, so a reload between build and
                    // setup still queries under the latest generation.
                    queryProducts(client, productGeneration)
                } else {
                    mutableProductsLoading.value = false
                    mutableEventLiveData.postValue(Event.Error("Unable set up billing service. ${billingResult.debugMessage}"))
                    Log.d(TAG, "buildBillingClient; Unexpected Response: ${billingResult.responseCode}")
                }
            }

            // The client stays in billingClient but is no longer ready, so the next reloadProducts
            // ends it and builds a new one.
            override fun onBillingServiceDisconnected() {
                if (billingClient !== client) return
                invalidateProducts()
                mutableProductsLoading.value = false
                Log.d(TAG, "onBillingServiceDisconnected")
                mutableEventLiveData.postValue(Event.Error("Billing service was disconnected. Please try again."))
            }
        })

        return client
    }

    /**
     * Maps each response code to an Event. USER_CANCELED posts nothing, and ITEM_ALREADY_OWNED
     * hands off to restorePurchases instead of posting an error.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                Log.d(TAG, "Service Timeout (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Service Timeout"))
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                /**
                 * Subscription upgrade/downgrade is not supported.
                 * Subscription purchases aren't supported.
                 * In-app purchases aren't supported.
                 */
                Log.d(TAG, "Feature Not Supported (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Feature Not Supported"))
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                Log.d(TAG, "Service Disconnected (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Service Disconnected"))
            }

            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "OK (Code: ${billingResult.responseCode})")
                // One Processing event is posted, then each purchase is confirmed with the backend
                // using its first product id.
                if (!purchases.isNullOrEmpty()) {
                    mutableEventLiveData.postValue(Event.Processing())
                    for (purchase in purchases) {
                        val product = purchase.products.first()
                        confirmPurchase(purchase.purchaseToken, product)
                    }
                } else {
                    mutableEventLiveData.postValue(Event.Error("No purchase record found."))
                }
            }

            // Cancellation is logged only, so the fragment shows no error.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(TAG, "User Canceled (Code: ${billingResult.responseCode})")
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Log.d(TAG, "Service Unavailable (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Service Unavailable"))
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, "Billing Unavailable (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Billing Unavailable"))
            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                Log.d(TAG, "Item Unavailable (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Item Unavailable"))
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.d(TAG, "Developer Error (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Developer Error. ${billingResult.debugMessage}"))
            }

            BillingClient.BillingResponseCode.ERROR -> {
                Log.d(TAG, "Unknown Error (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Unknown Error. ${billingResult.debugMessage}"))
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(TAG, "Item Already Owned (Code: ${billingResult.responseCode})")
                // restorePurchases to update membership
                restorePurchases()
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.d(TAG, "Item Not Owned (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Item Not Owned"))
            }

            else -> {
                Log.d(TAG, "Unexpected Response (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Unexpected Response. ${billingResult.debugMessage}"))
            }
        }
    }

    /**
     * Sends the package name, product id and token to the backend. Only a 200 status posts Success
     * and reloads the member; other successful statuses post nothing.
     */
    private fun confirmPurchase(token: String, subscription: String) {
        val req = GoogleBillingSubscriptionRequest(packageName, subscription, token)

        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().googleBillingAPI.processPurchaseToken(req)
            result.onSuccess { response ->
                when (response) {
                    is GooglebillingApi.ProcessPurchaseTokenResponseStatus._200 -> {
                        mutableEventLiveData.postValue(Event.Success("Processed"))
                        // Reloading the member can update CurrentMemberManager's state, which the
                        // init collector turns into a new account value and a product reload.
                        reloadMember()
                    }
                }
            }
            result.onFailure { err ->
                Log.w(TAG, "Failed to confirm purchase".withError(err))
                // Failures are logged and surfaced. Nothing is retried automatically.
                mutableEventLiveData.postValue(Event.Error("Failed to confirm purchase. You can safely try again."))
            }
        }
    }

    /**
     * Returns at once without a context. A signed-in member is needed, otherwise login is started.
     * Each subscription found is re-sent to the backend, and a non-OK query posts no event.
     */
    fun restorePurchases(ctx: Context? = null) {
        if(ctx == null) return

        val memberId = CurrentMemberManager.memberId
        if(memberId.isNullOrBlank()) {
            @Suppress("ControlFlowWithEmptyBody")
            ctx.apply {
                startActivity(Intent(ctx, LoginActivity::class.java))
            }
            return
        }

        val subsPurchasesQueryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // Reuses the current client or builds one with this context.
        val client = billingClient ?: buildBillingClient(ctx)
        client.queryPurchasesAsync(subsPurchasesQueryParams) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Processing is posted before the empty check, so an empty list yields Processing
                // followed by an Error.
                mutableEventLiveData.postValue(Event.Processing())
                if (purchaseList.isEmpty()) {
                    mutableEventLiveData.postValue(Event.Error("No active subscription found."))
                    return@queryPurchasesAsync
                }
                for (purchase in purchaseList) {
                    val product = purchase.products.first()
                    confirmPurchase(purchase.purchaseToken, product)
                }
            }

        }
    }

    /**
     * Only logs. The billing result is not examined.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(TAG, "onAcknowledgePurchaseResponse")
    }

    /**
     * Runs in viewModelScope, so the reload is cancelled if the ViewModel is cleared first.
     */
    private fun reloadMember() {
        viewModelScope.launch {
            CurrentMemberManager.loadMemberAccount()
        }
    }
}
