/*
 * Shows the rental page for one video-store product, named by the productId argument, and renders
 * VideoStoreRentalViewModel's uiState while reacting to its one-off events. Each uiState emission
 * sets the loading overlay, the empty-shelf error view, the list rows and the Compose footer;
 * MainView emissions also start billing product loading and publish the film id to the
 * activity-wide CurrentFilmViewModel. Swipe-to-refresh, onResume, payment events and the player
 * closing all call refresh. Renting either buys through the view model or, when the store is not
 * connected, opens a consent dialog whose result starts setup polling, and a later
 * VideoStoreConnected event retries the rent click.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.media3.common.MediaItem
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchTrailer
import com.zalsanex.zalsanex.api.utilities.isRented
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreRentalBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.services.VideoStorePaymentEventRepository
import com.zalsanex.zalsanex.ui.activities.videoplayer.BasicPlayable
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.activities.videoplayer.setTrailerMediaItem
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreFooter
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreFooterState
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider
import com.zalsanex.zalsanex.ui.fragments.film.CurrentFilmViewModel
import com.zalsanex.zalsanex.ui.fragments.modals.videostore.VideoStoreConsentDialogFragment
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.ui.views.VideoStoreEmptyShelfView
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

class VideoStoreRentalFragment : Fragment() {
    companion object {
        const val EXTRA_PRODUCT_ID = "productId"
    }

    /**
     * Read on first use, which is normally when the viewModel factory runs; a missing or
     * non-String argument throws IllegalStateException, so callers must put a String under
     * EXTRA_PRODUCT_ID.
     */
    private val productId: String by lazy {
        arguments?.getSafeSerializable(EXTRA_PRODUCT_ID, String::class.java)
            ?: error("Failed to get product id")
    }

    /**
     * The view model is created lazily with productId, so the argument is needed before the first
     * uiState access in onResume or onViewCreated.
     */
    private val viewModel by viewModels<VideoStoreRentalViewModel> {
        VideoStoreRentalViewModel.Factory(productId)
    }

    /**
     * Scoped to the activity, so the film id set here is visible to other screens of the same
     * activity until onDestroyView clears it.
     */
    private val currentFilmViewModel: CurrentFilmViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; handleBillingStateChange reads this
     * field, so it does nothing once the view is gone.
     */
    private var binding: FragmentVideoStoreRentalBinding? = null
    /**
     * Only assigned when the host context implements WatchFilmListener; otherwise initializeView
     * reads it unset and throws UninitializedPropertyAccessException.
     */
    private lateinit var watchFilmListener: WatchFilmListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is WatchFilmListener) watchFilmListener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FragmentVideoStoreRentalBinding
        .inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The binding is always set by onCreateView just before this, so the return only guards a
        // view already torn down.
        val binding = binding ?: return

        initializeView(binding)
        collectUiState(binding)
        collectPlayerState()
        collectPaymentEvents()
        setAuthResultListener()
    }

    override fun onResume() {
        super.onResume()
        // Only MainView is refreshed here; while still in InitialLoading or ErrorView, resuming
        // leaves the state alone.
        if (viewModel.uiState.value is VideoStoreRentalViewModel.UIState.MainView) {
            viewModel.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the activity-wide film id so it does not outlive this screen's view.
        currentFilmViewModel.clearCurrentFilmId()
        binding = null
    }

    private fun initializeView(binding: FragmentVideoStoreRentalBinding) {
        binding.includedToolbar.toolbar.apply {
            title = getString(R.string.video_store_details)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        // click listener for the loading container to prevent clicks falling through to the listview
        binding.loadingContainer.setOnClickListener {}

        // Pull-to-refresh only asks the view model to reload; the spinner is turned off later by
        // hideLoading from the MainView isRefreshing flag.
        binding.swiperefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        binding.listView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter =
                VideoStoreRentalListAdapter(
                    watchFilmListener = watchFilmListener,
                    onReviewsMoreClick = { filmId ->
                        findNavController().navigate(Route.Film(filmId)) {
                            anim { slide() }
                        }
                    },
                    onTrailerClick = onTrailerClick,
                )
        }

        binding.footer.apply {
            // Disposes the footer composition when the view tree's lifecycle is destroyed,
            // matching the binding's lifetime rather than the fragment's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    private fun collectUiState(binding: FragmentVideoStoreRentalBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and resumes at STARTED, so the UI
            // is only touched while the view is visible.
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        is VideoStoreRentalViewModel.UIState.InitialLoading -> {
                            binding.showLoading()
                            binding.emptyShelfView.configure()
                        }

                        is VideoStoreRentalViewModel.UIState.ErrorView -> {
                            binding.hideLoading(isRefreshing = false)
                            binding.emptyShelfView.configure(title = state.message)
                        }

                        is VideoStoreRentalViewModel.UIState.MainView -> {
                            // hideLoading must run before handleBillingStateChange, because that
                            // call may show the overlay again with a progress message and the
                            // later call wins.
                            binding.hideLoading(isRefreshing = state.isRefreshing)
                            binding.emptyShelfView.configure()

                            handleBillingStateChange(state)

                            // Set on every MainView emission, so a product whose filmId changes
                            // after a refresh updates the shared id too.
                            currentFilmViewModel.setCurrentFilmId(state.product.filmId)

                            (binding.listView.adapter as? VideoStoreRentalListAdapter)?.submitList(getAdapterItems(state))

                            // Replaces the footer's content on each MainView; when getFooterState
                            // returns null nothing is composed, leaving an empty but visible
                            // footer.
                            binding.footer.setContent {
                                getFooterState(state)?.let {
                                    ZalsanexTheme {
                                        VideoStoreFooter(
                                            state = it,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
        }
    }

    private fun collectPlayerState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Refreshes when the player goes from visible to hidden. For isVisible values true,
            // true, false, distinctUntilChanged yields true, false; scan starts from false, so
            // false→true does nothing and true→false calls refresh. collect() with no body exists
            // only to drive scan.
            PlayerManager.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.isVisible }
                .distinctUntilChanged()
                .scan(false) { prev, curr ->
                    if (prev && !curr) {
                        viewModel.refresh()
                    }
                    curr
                }.collect()
        }
    }

    private fun collectPaymentEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any payment event, whatever its content, triggers a refresh of the current product.
            VideoStorePaymentEventRepository.paymentEvent
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { viewModel.refresh() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { event ->
                    when (event) {
                        is VideoStoreRentalViewModel.Event.Error -> showErrorSnackBar(event.message)
                        VideoStoreRentalViewModel.Event.VideoStoreConnected -> {
                            // Reads the latest uiState at event time, so the retry uses the state
                            // that holds after setup polling rather than the one seen when rent
                            // was first tapped.
                            val uiState = viewModel.uiState.value
                            if (uiState is VideoStoreRentalViewModel.UIState.MainView) {
                                // Re-enters the rent flow: if isVideoStoreConnected is now true
                                // this goes to buyProduct, otherwise it would open the consent
                                // dialog again.
                                getOnRentClick(uiState).invoke()
                            }
                        }

                        VideoStoreRentalViewModel.Event.RentalSuccess -> {
                            // Announces the successful rental to the shared repository; this
                            // fragment's own paymentEvent collector reacts with a refresh on any
                            // emission it receives.
                            VideoStorePaymentEventRepository.broadcastSuccess()
                        }
                    }
                }
        }
    }

    private fun setAuthResultListener() {
        // Listens on childFragmentManager because the consent dialog is shown as a child of this
        // fragment; the listener is tied to the view lifecycle.
        childFragmentManager.setFragmentResultListener(
            "vs_consent_complete",
            viewLifecycleOwner,
        ) { _, bundle ->
            val didAuthorize = bundle.getBoolean("DID_AUTHORIZE", false)
            // A missing DID_AUTHORIZE key counts as not authorised, so only an explicit true
            // starts setup polling.
            if (didAuthorize) {
                viewModel.startVideoStoreSetupPolling()
            }
        }
    }

    /**
     * Hides the whole swipe-refresh area and the footer while the overlay spinner runs; a null
     * message leaves the text empty.
     */
    private fun FragmentVideoStoreRentalBinding.showLoading(message: String? = null) {
        loadingContainer.visibility = View.VISIBLE
        loadingSpinner.visibility = View.VISIBLE
        loadingMessage.text = message

        loadingSpinner.start()

        swiperefresh.isRefreshing = false
        swiperefresh.visibility = View.GONE

        footer.visibility = View.GONE
    }

    /**
     * isRefreshing keeps the pull spinner showing during a MainView refresh while the blocking
     * overlay stays hidden.
     */
    private fun FragmentVideoStoreRentalBinding.hideLoading(isRefreshing: Boolean) {
        loadingContainer.visibility = View.GONE
        loadingSpinner.visibility = View.GONE
        loadingMessage.text = ""

        loadingSpinner.stop()

        swiperefresh.isRefreshing = isRefreshing
        swiperefresh.visibility = View.VISIBLE

        footer.visibility = View.VISIBLE
    }

    private fun VideoStoreEmptyShelfView.configure(title: String? = null) {
        // Null or blank title hides the shelf, so it appears only for ErrorView with a non-blank
        // message.
        visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        this.title = title
    }

    private fun handleBillingStateChange(state: VideoStoreRentalViewModel.UIState.MainView) {
        // Billing details are requested only while billing is still Initial and the product has
        // purchaseMetadata; without metadata billing stays Initial and the rent button stays
        // disabled.
        if (state.billingState.isInitial) {
            state.product.purchaseMetadata?.let {
                viewModel.loadProduct(
                    requireActivity(),
                    it.googleProductId,
                    it.googlePurchaseOptionId,
                )
            }
        }

        // Order sets priority: store setup polling wins over purchase verification, which wins
        // over rental verification; if none applies, the overlay stays hidden from hideLoading.
        val loadingMessage =
            when {
                state.videoStoreSetupState.isPolling -> "Connecting to Video Store…"
                state.purchaseState.isVerifyingPurchase -> "Confirming Payment"
                state.purchaseState.isVerifyingRental -> "Preparing Rental"
                else -> null
            }

        if (loadingMessage != null) binding?.showLoading(loadingMessage)
    }

    /**
     * Always two fixed rows, Rental then Header, followed by one ProductItem per product item;
     * three items give five rows, an empty list gives two.
     */
    private fun getAdapterItems(state: VideoStoreRentalViewModel.UIState.MainView) =
        listOf(
            VideoStoreRentalListAdapter.Row.Rental(
                rental = state.rental,
                isRented = isRented(state.productRelationship),
            ),
            VideoStoreRentalListAdapter.Row.Header,
        ) + state.productItems.map { productItem ->
            VideoStoreRentalListAdapter.Row.ProductItem(
                productItem,
                productId,
                isRented(state.productRelationship),
            )
        }

    private fun getFooterState(state: VideoStoreRentalViewModel.UIState.MainView): VideoStoreFooterState? {
        val trailerAvailable = state.product.hasTrailer
        val filmAvailable = !state.product.filmId.isNullOrBlank()
        val infoAvailable = trailerAvailable || filmAvailable
        val isRented = isRented(state.productRelationship)

        // Not rented always shows the rent button, whatever trailer or film data exists; rented
        // shows info buttons only if a trailer or non-blank filmId exists; rented with neither
        // yields no footer content.
        return when {
            !isRented ->
                VideoStoreFooterState.RentButton(
                    isEnabled = state.billingState.isAvailable,
                    windowDesc = state.product.accessWindowDescription,
                    buttonText = getButtonText(state.billingState),
                    buttonColor = state.billingState.buttonColor,
                    onClick = getOnRentClick(state),
                )
            infoAvailable ->
                VideoStoreFooterState.InfoButtons(
                    hasTrailer = trailerAvailable,
                    hasFilmId = filmAvailable,
                    onClickTrailer = onTrailerClick,
                    onClickReview = {
                        state.product.filmId?.let { filmId ->
                            findNavController().navigate(Route.Film(filmId)) {
                                anim { slide() }
                            }
                        }
                    },
                )
            else -> null
        }
    }

    private fun getButtonText(state: VideoStoreRentalViewModel.BillingUiState) =
        when (state) {
            // Initial and Loading both show the loading label; the button is disabled then because
            // billingState.isAvailable is read for isEnabled.
            VideoStoreRentalViewModel.BillingUiState.Initial, VideoStoreRentalViewModel.BillingUiState.Loading -> {
                getString(R.string.video_store_loading)
            }

            is VideoStoreRentalViewModel.BillingUiState.Available -> {
                // Prefers the selected offer's price and falls back to the product's one-time
                // purchase price.
                val price = state.offerDetails?.formattedPrice ?: state.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                getString(R.string.video_store_rent_for, price)
            }

            VideoStoreRentalViewModel.BillingUiState.Unavailable, is VideoStoreRentalViewModel.BillingUiState.Error -> {
                getString(R.string.video_store_unavailable)
            }
        }

    /**
     * Captures the MainView it was built from, so a footer button uses the state of its own
     * composition, not a later one.
     */
    private fun getOnRentClick(state: VideoStoreRentalViewModel.UIState.MainView): () -> Unit =
        {
            when {
                state.isVideoStoreConnected -> {
                    // If billing is not Available, the click does nothing.
                    state.billingState.availableOrNull?.let { billingState ->
                        viewModel.buyProduct(requireActivity(), billingState.productDetails, billingState.offerDetails)
                    }
                }
                else -> {
                    lifecycleScope.launch {
                        val authUrl = WebHelper.authURL("https://videostore.example/video-store/connect/")
                        val consentUrl = WebHelper.fromAppUrl(authUrl)
                        // Building the consent URL suspends, so the dialog waits until the
                        // fragment is resumed before touching childFragmentManager.
                        withResumed {
                            VideoStoreConsentDialogFragment
                                .newInstance(consentUrl)
                                .show(childFragmentManager, "vs-consent")
                        }
                    }
                }
            }
        }

    /**
     * Built when the fragment is constructed but reads viewLifecycleOwner and uiState only when
     * clicked, so it must be invoked while the view exists.
     */
    private val onTrailerClick: () -> Unit = {
        viewLifecycleOwner.lifecycleScope.launch {
            // A click outside MainView is ignored, since title and artwork come from the loaded
            // product.
            val state = viewModel.uiState.value as? VideoStoreRentalViewModel.UIState.MainView

            if (state != null) {
                ZalsanexAPIManager
                    .shared()
                    .videoStoreAPI
                    .lb_fetchTrailer(productId)
                    .onFailure { exception ->
                        showErrorSnackBar(
                            exception.message?.takeIf { it.isNotBlank() }
                                ?: "Failed to fetch trailer. Please try again later.",
                        )
                    }.onSuccess { response ->
                        val mediaItem =
                            MediaItem
                                .Builder()
                                .setTrailerMediaItem(
                                    source = response.source.toString(),
                                    title = state.product.name,
                                    artwork = state.product.thumbnail?.asPosterUrlProvider()?.urlForWidth(800.0f)?.toUri(),
                                ).build()

                        // Opening the player changes PlayerManager.state; when it later reports
                        // the player hidden, collectPlayerState refreshes this screen.
                        PlayerManager.openPlayer(BasicPlayable(item = mediaItem))
                    }
            }
        }
    }
}
