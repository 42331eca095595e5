/*
 * Hosts a general-purpose web page whose URL comes from the fragment's arguments. onViewCreated
 * wires up the toolbar, an optional share menu and a web view client. That client's callback asks
 * MainActivity to navigate, and its title flow updates the toolbar. The web view either restores
 * earlier state or loads the URL with authentication. onPause saves the web view state so that a
 * recreated view can restore it instead of reloading, and onDestroyView destroys the web view and
 * clears the binding.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.helpers.trackNativeSafeAreaInsets
import com.zalsanex.zalsanex.navigateToDestinationOf
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.util.ZalsanexWebViewClient
import androidx.core.os.bundleOf
import kotlinx.coroutines.launch

class WebFragment :
    Fragment(),
    WebFragmentBase,
    WebSharable {
    override var webViewSavedState: Bundle? = null
    override val currentUri: Uri? get() = binding?.webView?.url?.toUri()

    private var binding: FragmentWebBinding? = null
    /**
     * This is false when there are no arguments or the key is absent; newInstance never sets it,
     * so fragments created there get no navigation bar padding.
     */
    private val insetNavigationBar: Boolean
        get() = arguments?.getBoolean(ARG_INSET_NAVIGATION_BAR) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        this.setTrackingScreen(TrackScreen.Web.Other(openingURL))

        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        if (isSharable) {
            configureShareMenu(binding.toolbar)
        }

        // The owner is captured once so that the client scope and the title collector below share
        // the same view lifecycle.
        val viewLifecycleOwner = viewLifecycleOwner
        // The navigation callback does nothing when the hosting activity is not a MainActivity.
        val client = ZalsanexWebViewClient(viewLifecycleOwner.lifecycleScope) { xZalsanexType ->
            (activity as? MainActivity)?.navigateToDestinationOf(xZalsanexType)
        }
        binding.webView.configure(client)
        trackNativeSafeAreaInsets(binding.webView)
        if (insetNavigationBar) {
            binding.root.addNavigationBarPadding()
        }

        // Collect the web view title flow for this web view fragment
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view lifecycle is at least STARTED, and
            // resumes collecting when it returns there.
            client.webViewTitle.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    Log.d("🔐", "webViewTitleFlow updated, new title: $it")
                    // An explicit toolbarTitle always wins; the page title is used only when
                    // toolbarTitle is null.
                    binding.toolbar.title = toolbarTitle ?: it
                }
        }

        // A fresh load happens only when restoring saved state fails; a successful restore shows
        // the saved page without reloading.
        if (!binding.webView.restoreWithSavedState()) {
            // If this is an upgrade url, do not load it.
            if (WebHelper.isUpgradeUrl(openingURL.toUri())) {
                // An upgrade URL leaves the web view empty, because setup returns before any load
                // is started.
                return
            }
            lifecycleScope.launch {
                binding.webView.loadUrlWithAuthentication(openingURL)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val binding = binding ?: return
        // State is saved on every pause, so the latest page is what a recreated view restores.
        saveState(binding.webView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.webView?.destroy()
        binding = null
    }

    companion object {
        const val ARG_INSET_NAVIGATION_BAR = "insetNavigationBar"
        const val ARG_URL = "url"
        const val TAG = "🌐 Web Fragment"

        /**
         * Only ARG_URL is put into the arguments; with no ARG_INSET_NAVIGATION_BAR,
         * insetNavigationBar reads as false.
         */
        fun newInstance(url: String) = WebFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
