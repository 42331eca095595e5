/*
 * Runs the upgrade screen's subscription purchase flow through a billing client and the app's
 * backend. buildBillingClient connects once, loads details for two subscription products into
 * StateFlows, and the derived flows pick each product's base offer and the offer matching the code
 * typed into updateCode, exposed as Pricing LiveData. buyProduct starts a purchase whose result
 * arrives in onPurchasesUpdated, and restorePurchases queries owned subscriptions; both paths hand
 * every purchase to confirmPurchase, which sends its token to the backend and reloads the member
 * account on a 200 reply. Progress and errors reach the screen as Event values on eventLiveData,
 * and the member account is mirrored from CurrentMemberManager.
 */
package com.zalsanex.zalsanex.ui.activities.upgrade

import android.annotation.SuppressLint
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
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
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
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The class is its own purchase listener, so buildBillingClient registers this instance with the
 * client and purchase results come back to onPurchasesUpdated.
 */
@Suppress("StaticFieldLeak")
class UpgradeViewModel : ViewModel(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Null until buildBillingClient first runs with a context, then reused by restorePurchases and
     * buyProduct, and ended in onCleared.
     */
    private var billingClient: BillingClient? = null
    /**
     * Sent with every purchase token in confirmPurchase.
     */
    val packageName = "com.zalsanex.zalsanex"

    /**
     * Written with postValue, which may be called from any thread; if several values are posted
     * before the main thread runs, observers see only the last.
     */
    private val mutableEventLiveData = MutableLiveData<Event>()
    val eventLiveData: LiveData<Event>
        get() = mutableEventLiveData

    /**
     * Seeded in init and replaced on each SignedIn state from CurrentMemberManager.
     */
    private val _currentMemberAccount = MutableLiveData<MemberAccount>()

    /**
     * Holds the code after updateCode trims and lowercases it; matched against offer tags to
     * choose the discounted offer of each product.
     */
    private val offerCode = MutableStateFlow("")

    /**
     * One product with its chosen base offer and its code-matched offer; any of the three may be
     * null while details are loading or when no offer matches.
     */
    data class Pricing(
        val product: ProductDetails?,
        val base: ProductDetails.SubscriptionOfferDetails?,
        val discount: ProductDetails.SubscriptionOfferDetails?
    ) {
        val hasDiscount: Boolean
            get() = discount != null

        // Formatted price of the first pricing phase of the discount offer; first() throws
        // NoSuchElementException if that phase list is empty.
        val discountedPrice: String?
            get() = discount?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice

        // Same lookup as discountedPrice, taken from the base offer.
        val basePrice: String?
            get() = base?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice
    }

    /**
     * Set only by the product-details query in buildBillingClient; while null, every offer derived
     * from it is null too.
     */
    private val proProductDetails = MutableStateFlow<ProductDetails?>(null)
    private val patronProductDetails = MutableStateFlow<ProductDetails?>(null)

    /**
     * Takes the first offer that either has no tags or has BASE_PLAN_TAG as its only tag. Example:
     * offers tagged [base-plan, promo], [] and [base-plan] yield the untagged second one, because
     * the first has two tags.
     */
    private val basePlanProOffer = proProductDetails.flatMapLatest {
        flow {
            emit(
                it
                    ?.subscriptionOfferDetails
                    ?.firstOrNull { offer ->
                        (offer.offerTags.size == 1 && offer.offerTags.contains(
                            BASE_PLAN_TAG
                        )) || offer.offerTags.isEmpty()
                    }
            )
        }
    }

    /**
     * Recomputed whenever the product or the code changes; yields the first offer that has the
     * code among its tags, or null. Example: code "spring" selects an offer tagged [spring,
     * base-plan].
     */
    private val discountedProPlan = combine(proProductDetails, offerCode) { a, b ->
        a?.subscriptionOfferDetails?.firstOrNull { offer -> offer.offerTags.contains(b) }
    }

    /**
     * combine emits only once all three flows have emitted, then again on every change; asLiveData
     * collects while the LiveData is observed.
     */
    val proOffers = combine(proProductDetails, basePlanProOffer, discountedProPlan) { a, b, c ->
        Pricing(a, b, c)
    }.asLiveData()

    /**
     * Same base-offer rule as basePlanProOffer, applied to the patron product.
     */
    private val basePlanPatronOffer = patronProductDetails.flatMapLatest {
        flow {
            emit(
                it
                    ?.subscriptionOfferDetails
                    ?.firstOrNull { offer ->
                        (offer.offerTags.size == 1 && offer.offerTags.contains(
                            BASE_PLAN_TAG
                        )) || offer.offerTags.isEmpty()
                    }
            )
        }
    }

    /**
     * Same code match as discountedProPlan, applied to the patron product.
     */
    private val discountedPatronOffer = combine(patronProductDetails, offerCode) { a, b ->
        a?.subscriptionOfferDetails?.firstOrNull { offer -> offer.offerTags.contains(b) }
    }

    /**
     * Patron counterpart of proOffers.
     */
    val patronOffers = combine(patronProductDetails, basePlanPatronOffer, discountedPatronOffer) { a, b, c ->
        Pricing(a, b, c)
    }.asLiveData()

    private val _proSkuDetails = MutableLiveData<ProductDetails>()
    private val _patronSkuDetails = MutableLiveData<ProductDetails>()

    fun currentMemberAccount(): LiveData<MemberAccount> = _currentMemberAccount

    fun patronSkuDetails(): LiveData<ProductDetails> = _patronSkuDetails
    fun proSkuDetails(): LiveData<ProductDetails> = _proSkuDetails

    init {
        // Set synchronously so observers get an account as soon as they subscribe, before any
        // state arrives.
        _currentMemberAccount.value = CurrentMemberManager.currentMemberAccount

        viewModelScope.launch {
            // Collected for the ViewModel's lifetime; only SignedIn replaces the account, so other
            // states leave the last value in place.
            CurrentMemberManager.state.collect {
                when (it) {
                    is CurrentMemberManager.State.SignedIn -> {
                        _currentMemberAccount.value = it.memberAccount
                    }
                    else -> {
                        // ignore
                    }
                }

            }
        }
    }

    /**
     * Receives the outcome of a flow started by buyProduct. Each failure code becomes an
     * Event.Error with a readable message; USER_CANCELED posts nothing, so the screen stays as it
     * was.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                Log.d(TAG, "Service Timeout (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Service Timeout"))
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Log.d(TAG, "Feature Not Supported (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Feature Not Supported"))
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                Log.d(TAG, "Service Disconnected (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Service Disconnected"))
            }
            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "OK (Code: ${billingResult.responseCode})")

                // Processing is posted once, then each purchase is confirmed separately, each
                // confirmation posting its own Success or Error later.
                if (!purchases.isNullOrEmpty()) {
                    mutableEventLiveData.postValue(Event.Processing())

                    for (purchase in purchases) {
                        // Only the first product id of each purchase goes to the backend; first()
                        // throws if the purchase lists no products.
                        val subscriptionId = purchase.products.first()
                        confirmPurchase(purchase.purchaseToken, subscriptionId)
                    }
                } else {
                    mutableEventLiveData.postValue(Event.Error("No purchase record found."))
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(TAG, "User Canceled (Code: ${billingResult.responseCode})")
                // NOOP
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
                // For DEVELOPER_ERROR and ERROR the client's debug message is appended to the
                // shown text.
                mutableEventLiveData.postValue(Event.Error("Developer Error. ${billingResult.debugMessage}"))
            }
            BillingClient.BillingResponseCode.ERROR -> {
                Log.d(TAG, "Unknown Error (Code: ${billingResult.responseCode})")
                mutableEventLiveData.postValue(Event.Error("Unknown Error. ${billingResult.debugMessage}"))
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(TAG, "Item Already Owned (Code: ${billingResult.responseCode})")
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

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(TAG, "onAcknowledgePurchaseResponse")
    }

    override fun onCleared() {
        super.onCleared()

        // Ends the connection held by the client, which has this ViewModel as its listener, when
        // the ViewModel is cleared.
        billingClient?.endConnection()
    }

    /**
     * Sends package name, subscription id and token to the backend. A _200 status posts Success
     * and reloads the member account; any other success status posts nothing, and a failure is
     * logged and posted as an Error.
     */
    private fun confirmPurchase(purchaseToken: String, subscriptionId: String) {

        val request = GoogleBillingSubscriptionRequest(packageName, subscriptionId, purchaseToken)

        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().googleBillingAPI.processPurchaseToken(request)

            result.onSuccess {
                when (it) {
                    is GooglebillingApi.ProcessPurchaseTokenResponseStatus._200 -> {
                        mutableEventLiveData.postValue(Event.Success("Processed"))
                        reloadMember()
                    }
                }
            }

            result.onFailure {
                Log.w(TAG, withError("Failed to confirm purchase", it))
                mutableEventLiveData.postValue(Event.Error("Failed to confirm purchase. You can safely try again."))
            }
        }
    }

    private fun reloadMember() {
        // Launched in viewModelScope, so the reload is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            CurrentMemberManager.loadMemberAccount()
        }
    }

    /**
     * Does nothing without a context. A member with no id is sent to LoginActivity instead.
     * Otherwise it queries owned subscriptions and confirms each with the backend exactly as a new
     * purchase would be.
     */
    fun restorePurchases(ctx: Context? = null) {
        if (ctx == null) return

        if (CurrentMemberManager.memberId.isNullOrBlank()) {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java))
            return
        }

        // Reuses the stored client; building one also starts loading product details.
        val client = billingClient ?: buildBillingClient(ctx)

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.SkuType.SUBS)
            .build()

        // Only an OK result is acted on. Processing is posted before the empty check, so an empty
        // list produces Processing followed by Error.
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                mutableEventLiveData.postValue(Event.Processing())

                if (purchases.isEmpty()) {
                    mutableEventLiveData.postValue(Event.Error("No active subscription found."))
                } else {
                    for (purchase in purchases) {
                        val token = purchase.purchaseToken
                        val subscriptionId = purchase.products.first()
                        confirmPurchase(token, subscriptionId)
                    }
                }
            }
        }
    }

    /**
     * Builds the client once and stores it before connecting, so later calls return the same
     * instance. On successful setup it queries both products and routes each into its StateFlow by
     * product id, which makes the offer flows recompute; setup or query failures post an Error.
     */
    @SuppressLint("ImplicitSamInstance")
    fun buildBillingClient(context: Context): BillingClient {
        if (billingClient != null) return billingClient!!

        val client = BillingClient
            .newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient = client

        client.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only the subscriptions feature check is logged; its result does not gate the
                // product query.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    val isFeatureSupported =
                        client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

                    Log.d(TAG, "IsFeatureSupported: $isFeatureSupported")

                    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(
                            listOf(
                                QueryProductDetailsParams.Product
                                    .newBuilder()
                                    .setProductId(ONE_YEAR_PRO)
                                    .setProductType(BillingClient.SkuType.SUBS)
                                    .build(),
                                QueryProductDetailsParams.Product
                                    .newBuilder()
                                    .setProductId(ONE_YEAR_PATRON)
                                    .setProductType(BillingClient.SkuType.SUBS)
                                    .build()
                            )
                        )
                        .build()

                    client.queryProductDetailsAsync(queryProductDetailsParams) { queryResult, details ->
                        if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Ids other than the two constants are logged and ignored; a product
                            // missing from the reply leaves its flow unchanged.
                            for (product in details) {
                                when (product.productId) {
                                    ONE_YEAR_PRO -> {
                                        proProductDetails.value = product
                                    }
                                    ONE_YEAR_PATRON -> {
                                        patronProductDetails.value = product
                                    }
                                    else -> {
                                        Log.d(TAG, "Unexpected SKU: ${product.productId}")
                                    }
                                }
                            }
                        } else {
                            mutableEventLiveData.postValue(Event.Error("Unable to fetch prices. ${queryResult.debugMessage}"))
                        }
                    }
                } else {
                    mutableEventLiveData.postValue(Event.Error("Unable set up billing service. ${billingResult.debugMessage}"))

                    Log.d(TAG, "buildBillingClient; Unexpected Response: ${billingResult.responseCode}")
                }
            }

            // A lost connection posts an Error.
            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
                mutableEventLiveData.postValue(Event.Error("Billing service was disconnected. Please try again."))
            }
        })

        return client
    }

    /**
     * Starts buying the given offer; the outcome arrives later in onPurchasesUpdated. A member
     * with no id goes to LoginActivity. Owned subscriptions are queried first so that an existing
     * one is replaced rather than joined by a second.
     */
    fun buyProduct(activity: Activity, productDetails: ProductDetails, offerDetails: ProductDetails.SubscriptionOfferDetails) {
        val userId = CurrentMemberManager.memberId

        // If the user is not logged in, go to the login page first
        if (userId.isNullOrBlank()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }

        val client = billingClient ?: buildBillingClient(activity)

        // Query old purchase to determine if the user should update details.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { billingResult, list ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                mutableEventLiveData.postValue(Event.Error("Something went wrong ${billingResult.debugMessage}"))
                return@queryPurchasesAsync
            }

            // The offer token selects which offer of the product, base or discounted, is bought.
            val productParams = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerDetails.offerToken)
                    .build()
            )

            // The member id travels with the purchase as its account id.
            val billingParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productParams)
                .setObfuscatedAccountId(userId)

            // Only the first owned purchase is replaced, and its prorated price is charged
            // immediately.
            if (list.isNotEmpty()) {
                // TODO: What if there are more than 1?
                val purchase = list[0]

                billingParams.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams
                        .newBuilder()
                        .setOldPurchaseToken(purchase.purchaseToken)
                        .setReplaceProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE)
                        .build()
                )
            }

            // This result only tells whether the purchase screen opened; the purchase itself is
            // reported to onPurchasesUpdated.
            val billingResult = client.launchBillingFlow(
                activity,
                billingParams.build()
            )

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("UPGRADE", "Yay, ${billingResult.responseCode} -> ${billingResult.debugMessage}")
            } else {
                mutableEventLiveData.postValue(Event.Error("Something went wrong ${billingResult.debugMessage}"))
                Log.d("UPGRADE", "Something went wrong, ${billingResult.responseCode} -> ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Trimmed and lowercased, so " SPRING " matches an offer tagged "spring"; every change
     * recomputes both discounted offers.
     */
    fun updateCode(code: String) {
        offerCode.value = code.trim().lowercase()
    }

    /**
     * Messages to the screen. Processing is a plain class, so two instances are never equal, while
     * Error and Success compare by message.
     */
    sealed class Event {

        class Processing : Event()

        data class Error(
            val message: String
        ) : Event()

        data class Success(
            val message: String
        ) : Event()

        /**
         * Mutable flag on every event that an observer can set so a redelivered event is not acted
         * on twice.
         */
        var handled: Boolean = false
    }

    /**
     * The two product ids are queried in buildBillingClient and matched by productId;
     * BASE_PLAN_TAG is the tag the base-offer flows look for.
     */
    companion object {
        private const val ONE_YEAR_PRO = "1_year_pro"
        private const val ONE_YEAR_PATRON = "1_year_patron"
        private const val BASE_PLAN_TAG = "base-plan"
        private const val TAG = "UpgradeViewModel"
    }
}
