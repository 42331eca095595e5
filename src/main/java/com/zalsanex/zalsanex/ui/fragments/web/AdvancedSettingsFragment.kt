/*
 * Shows the web advanced settings page in a WebView, with a toolbar, a share menu and file upload
 * support. When the view is created it sets up the WebView client, chrome client and inset
 * padding. It then restores the saved WebView state, or else loads the authenticated settings URL.
 * Links the client reports with a type are routed to native screens through MainActivity. State is
 * saved on pause, and the WebView is destroyed along with the view. Both exits, toolbar and back
 * button, post an empty result under MEMBER_ACCOUNT_REFRESH_REQUEST_KEY before navigating up.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.zalsanex_com
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.helpers.trackNativeSafeAreaInsets
import com.zalsanex.zalsanex.navigateToDestinationOf
import com.zalsanex.zalsanex.util.ZalsanexWebViewClient
import kotlinx.coroutines.launch

class AdvancedSettingsFragment : Fragment(), WebFragmentBase, WebSharable, FileUploadable {
    companion object {
        const val MEMBER_ACCOUNT_REFRESH_REQUEST_KEY = "web_fragment"
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so later callbacks reach it through
     * null checks.
     */
    private var binding: FragmentWebBinding? = null
    override var webViewSavedState: Bundle? = null
    override var onFileChosenCallback: ValueCallback<Array<Uri>>? = null

    override var onFileChoose: ActivityResultLauncher<Intent> =
        registerForFileChosenResult()

    override val currentUri: Uri? get() = binding?.webView?.url?.toUri()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the view has already been torn down.
        val binding = this.binding ?: return

        TrackScreen.Settings.Advanced.log()

        // Setup toolbar
        binding.toolbar.apply {
            setNavigationOnClickListener { navigateUp() }
            title = getString(R.string.advanced_settings_title)
        }.also {
            configureShareMenu(it)
        }

        // Setup WebView
        binding.webView.configure(
            ZalsanexWebViewClient(viewLifecycleOwner.lifecycleScope) { xZalsanexType ->
                (activity as? MainActivity)?.navigateToDestinationOf(xZalsanexType)
            }
        )

        binding.webView.webChromeClient = createWebChromeClient()
        binding.webView.trackNativeSafeAreaInsets()
        binding.root.addNavigationBarPadding()

        // Handle back navigation
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            navigateUp()
        }

        // Load content
        if (!binding.webView.restoreWithSavedState()) {
            // Launched in a coroutine because loading with authentication suspends.
            lifecycleScope.launch {
                binding.webView.loadUrlWithAuthentication(zalsanex_com("settings/?fromApp=true"))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val binding = binding ?: return
        saveState(binding.webView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed before the binding is cleared, because afterwards there is no
        // reference left to reach it.
        binding?.webView?.destroy()
        binding = null
    }

    private fun navigateUp() {
        // The result is set before navigating up, so the listener gets it even though this
        // fragment is leaving.
        setFragmentResult(MEMBER_ACCOUNT_REFRESH_REQUEST_KEY, bundleOf())
        findNavController().navigateUp()
    }
}
