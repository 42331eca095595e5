/*
 * Shows a rental screen for one video store product and drives it from a view model. One collector
 * renders each UI state as a loading overlay, product details, a rent button label and action, and
 * an included-items list. A second collector handles one-off events: errors, rental success and a
 * completed store connection. Renting needs both a connected video store and available billing
 * details; without a connection the button opens a consent dialog whose authorized result starts
 * polling in the view model, and the later connected event resumes the purchase.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ActivityVideoStorePaymentBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils.dp
import com.zalsanex.zalsanex.helpers.VerticalItemDecoration
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.VideoStorePaymentEventRepository
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentListAdapter.Row
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentViewModel.BillingUiState
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentViewModel.Event
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentViewModel.PurchaseState
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentViewModel.UIState
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentViewModel.VideoStoreSetupState
import com.zalsanex.zalsanex.ui.fragments.modals.videostore.VideoStoreConsentDialogFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.isStartDestination
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val PRIVACY_URL = "https://app.example/legal/privacy-policy/"
private const val TERMS_URL = "https://app.example/legal/terms-of-use/"

class VideoStorePaymentFragment : Fragment() {

    /**
     * Read lazily from the fragment arguments; the first access happens when the view model is
     * first created, and a missing value throws.
     */
    private val productId: String by lazy {
        arguments?.getSafeSerializable(EXTRA_PRODUCT_ID, String::class.java)
            ?: error("Failed to get product id")
    }

    private val viewModel: VideoStorePaymentViewModel by viewModels {
        VideoStorePaymentViewModel.Factory(productId)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy isn't held while the
     * fragment sits on the back stack; every helper returns early when it is null.
     */
    private var binding: ActivityVideoStorePaymentBinding? = null

    companion object {
        private const val TAG = "VideoStorePaymentFragment"
        const val EXTRA_PRODUCT_ID = "productId"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ActivityVideoStorePaymentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        binding.toolbarInclude.toolbar.setTitle(R.string.video_store_rent_from)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // When this is the first destination, pressing back leaves the screen, so the arrow
        // becomes a close icon.
        if (findNavController().isStartDestination()) {
            binding.toolbarInclude.toolbar.setNavigationIcon(R.drawable.close)
        }

        binding.listView.adapter = VideoStorePaymentListAdapter()
        binding.listView.addItemDecoration(VerticalItemDecoration(16.dp))

        // flowWithLifecycle stops collecting below STARTED and restarts on return; because uiState
        // is read with .value, it holds a current value that is delivered again when collection
        // resumes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                when (state) {
                    UIState.InitialLoading -> {
                        showLoading(null)
                    }
                    is UIState.MainView -> {
                        hideLoading()

                        // Billing details are requested each time a MainView state arrives with
                        // billing still Initial; without purchase metadata nothing is requested
                        // and the button keeps showing Loading.
                        if (state.billingState == BillingUiState.Initial) {
                            val purchaseMetadata = state.product.purchaseMetadata
                            if (purchaseMetadata != null) {
                                viewModel.loadProduct(
                                    requireActivity(),
                                    purchaseMetadata.googleProductId,
                                    purchaseMetadata.googlePurchaseOptionId
                                )
                            }
                        }

                        // Runs on every MainView state and replaces the rent click listener, so a
                        // tap always uses the latest billing state and connection flag.
                        setupView(
                            state.product, state.productItems, state.billingState,
                            state.isVideoStoreConnected
                        )

                        // These checks follow hideLoading, so polling or verifying reshows the
                        // overlay; if both apply, the purchase message wins because it is written
                        // last.
                        if (state.videoStoreSetupState == VideoStoreSetupState.Polling) {
                            showLoading("Connecting to Video Store\u2026")
                        }

                        if (state.purchaseState == PurchaseState.VerifyingPurchase) {
                            showLoading("Confirming Payment")
                        } else if (state.purchaseState == PurchaseState.VerifyingRental) {
                            showLoading("Preparing Rental")
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Events go through a separate collector from the state, so each error, success or
            // connection is handled once rather than re-rendered.
            viewModel.events.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { event ->
                when (event) {
                    is Event.Error -> {
                        showErrorSnackBar(event.message)
                    }
                    // Finishes the hosting activity instead of popping this destination, so the
                    // whole payment flow closes.
                    Event.RentalSuccess -> {
                        VideoStorePaymentEventRepository.broadcastSuccess()
                        activity?.finish()
                    }
                    Event.VideoStoreConnected -> {
                        // Continue the purchase once the Video Store is connected.
                        val mainView = activity ?: return@collect
                        // Reads the current state rather than waiting for the next one; if billing
                        // isn't Available yet, the event is dropped and the user has to tap rent
                        // again.
                        val uiState = viewModel.uiState.value
                        if (uiState is UIState.MainView && uiState.billingState is BillingUiState.Available) {
                            viewModel.buyProduct(
                                mainView,
                                uiState.billingState.productDetals,
                                uiState.billingState.offerDetails
                            )
                        }
                    }
                }
            }
        }

        binding.privacyLabel.setOnClickListener {
            findNavController().navigate(Route.Web("https://filmsite.example/legal/privacy-policy/")) {
                anim { slide() }
            }
        }

        binding.termsOfUseLabel.setOnClickListener {
            findNavController().navigate(Route.Web("https://filmsite.example/legal/terms-of-use/")) {
                anim { slide() }
            }
        }

        // Swallow clicks so the content beneath the loading overlay can't be tapped.
        binding.loadingContainer.setOnClickListener { }

        // Called every time the view is created, including on return from the web destination or
        // after a configuration change.
        viewModel.initialLoad()

        // Registered on the child fragment manager because the consent dialog is shown there; a
        // missing DID_AUTHORIZE flag counts as declined, so polling doesn't start.
        childFragmentManager.setFragmentResultListener(
            "vs_consent_complete",
            viewLifecycleOwner
        ) { _, bundle ->
            val didAuthorize = bundle.getBoolean("DID_AUTHORIZE", false)
            if (didAuthorize) {
                viewModel.startVideoStoreSetupPolling()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Fills the screen from one MainView state and wires the rent button; called for every such
     * state.
     */
    fun setupView(
        product: VideoStoreProduct,
        productItems: List<VideoStoreProductItem>,
        billingState: BillingUiState,
        hasVideoStore: Boolean,
    ) {
        val binding = this.binding ?: return

        binding.poster.setImageURL(product.poster?.imageWithMinimumWidth(100, true)?.url)

        binding.summaryView.setupProduct(product, showButtons = false)

        val text = TextViewHelper.createSpannableStringFromHTML(product.description)
        binding.description.text = TextViewHelper.processString(text)

        // Available prefers the offer's formatted price and falls back to the one-time purchase
        // offer; for example, an offer priced "$3.99" yields the rent-for string filled with
        // "$3.99". Every other billing state shows a fixed label.
        val buttonString = when(billingState) {
            is BillingUiState.Available -> {
                val price = billingState.offerDetails?.formattedPrice
                    ?: billingState.productDetals.oneTimePurchaseOfferDetails?.formattedPrice
                getString(R.string.video_store_rent_for, price)
            }
            is BillingUiState.Error -> "Unavailable"
            BillingUiState.Initial -> "Loading"
            BillingUiState.Loading -> "Loading"
            BillingUiState.Unavailable -> "Unavailable"
        }
        binding.rentButton.text = buttonString

        binding.disclaimerText.text = product.accessWindowDescription

        // With a connected store the tap buys only when billing is Available, so in other states
        // it does nothing; without a connection it starts the consent flow.
        binding.rentButton.setOnClickListener {
            if (hasVideoStore) {
                if (billingState is BillingUiState.Available) {
                    viewModel.buyProduct(
                        requireActivity(),
                        billingState.productDetals,
                        billingState.offerDetails
                    )
                }
            } else {
                // Uses the fragment's scope and withResumed, so the dialog is shown only while
                // resumed and not after state has been saved, where a fragment transaction would
                // throw.
                lifecycleScope.launch {
                    val authUrl = WebHelper.authURL("https://filmsite.example/video-store/connect/")
                    val displayUrl = WebHelper.fromAppUrl(authUrl)
                    withResumed {
                        VideoStoreConsentDialogFragment
                            .newInstance(displayUrl)
                            .show(childFragmentManager, "vs-consent")
                    }
                }
            }
        }

        // The includes title and list are hidden together when there are no items.
        val hasItems = productItems.isNotEmpty()
        binding.includesTitle.isVisible = hasItems
        binding.listView.isVisible = hasItems
        val submitedList = productItems.map { Row.Text(it) }
        (binding.listView.adapter as? VideoStorePaymentListAdapter)?.submitList(submitedList)
    }

    /**
     * A null message clears any earlier text, as on initial loading.
     */
    fun showLoading(message: String?) {
        val binding = this.binding ?: return
        binding.loadingContainer.isVisible = true
        binding.loadingSpinner.isVisible = true
        binding.loadingSpinner.start()
        binding.loadingMessage.text = message
    }

    /**
     * Leaves the message text in place; the next showLoading overwrites it.
     */
    fun hideLoading() {
        val binding = this.binding ?: return
        binding.loadingContainer.isVisible = false
        binding.loadingSpinner.isVisible = false
        binding.loadingSpinner.stop()
    }

    private suspend fun pollForVideoStoreSetup() {
        val maxRetries = 10
        val retryDelay = 1000L
        repeat(maxRetries) { attempt ->
            val result = CurrentMemberManager.loadMemberAccount()
            if (result.isSuccess && CurrentMemberManager.currentMemberAccount?.hasVideoStoreSetup == true) {
                val uiState = viewModel.uiState.value as? UIState.MainView
                if (uiState != null) {
                    val billingState = uiState.billingState
                    if (billingState is BillingUiState.Available) {
                        viewModel.buyProduct(requireActivity(), billingState.productDetals, billingState.offerDetails)
                    } else {
                        showErrorSnackBar("Unable to connect to Google Play Store. Please check your billing settings and try again.")
                    }
                }
                return
            }
            if (attempt < maxRetries - 1) {
                delay(retryDelay)
            }
        }
        showErrorSnackBar("You're not connected to the Video Store yet. Please connect to continue.")
    }

}
