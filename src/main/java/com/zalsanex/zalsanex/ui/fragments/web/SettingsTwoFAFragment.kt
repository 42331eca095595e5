/*
 * Shows the two-factor authentication settings page inside a web view. onCreateView inflates the
 * binding, and onViewCreated uses it to set up the toolbar, the web view client, insets and a back
 * callback, then starts an authenticated page load. onDestroyView tears the web view down and
 * drops the binding. currentUri reads whatever page the web view holds at that moment, and gives
 * null once the view is gone.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.zalsanex_com
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.helpers.trackNativeSafeAreaInsets
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.util.SettingsTwoFAWebViewClient
import kotlinx.coroutines.launch

class SettingsTwoFAFragment : Fragment(), WebFragmentBase {
    override var webViewSavedState: Bundle? = null
    private var binding: FragmentWebBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setTrackingScreen(TrackScreen.Settings.TwoFA)
        // If the view was never inflated or is already gone, setup stops here and nothing is
        // configured or loaded.
        val binding = binding ?: return
        with(binding) {
            toolbar.setTitle(R.string.settings_two_fa_title)
            toolbar.menu.clear()
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

            webView.setBackgroundColor(getColor(R.color.gray445566))
            webView.configure(SettingsTwoFAWebViewClient(lifecycleScope))
            trackNativeSafeAreaInsets(webView)
            root.addNavigationBarPadding()
            // The callback is added disabled (false), so it does not intercept back presses unless
            // something enables it; it is bound to the view lifecycle, so it is removed when the
            // view is destroyed.
            activity?.onBackPressedDispatcher?.addCallback(this@SettingsTwoFAFragment.viewLifecycleOwner, false) {
                findNavController().navigateUp()
            }

            // The load runs inside a coroutine on the fragment's lifecycleScope rather than
            // directly on this call.
            lifecycleScope.launch {
                webView.loadUrlWithAuthentication(zalsanex_com("user/two-factor-auth"))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed before the binding is cleared, because afterwards there is no
        // reference left to reach it.
        binding?.webView?.destroy()
        binding = null
    }

    /**
     * This is null when there is no view or when the web view has no URL yet.
     */
    override val currentUri: Uri? get() = binding?.webView?.url?.toUri()
}
