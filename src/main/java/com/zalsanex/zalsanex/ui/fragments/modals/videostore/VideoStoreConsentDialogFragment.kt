/*
 * Shows a full-screen dialog that loads a consent web page for connecting a video store and
 * reports the outcome through the Fragment Result API. Callers build it with newInstance, which
 * stores the URL in arguments, and listen for RESULT_KEY on the fragment's parent FragmentManager.
 * When the navigation policy callback fires, the result bundle carries DID_AUTHORIZE_KEY set to
 * the policy's didUserAcceptAuth flag. The close action dismisses without setting any result.
 */
package com.zalsanex.zalsanex.ui.fragments.modals.videostore

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zalsanex.zalsanex.ui.composables.web.ConsentWebView
import com.zalsanex.zalsanex.ui.composables.web.VHXNavigationPolicy
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

class VideoStoreConsentDialogFragment : DialogFragment() {

    companion object {
        const val RESULT_KEY = "vs_consent_complete"
        const val DID_AUTHORIZE_KEY = "DID_AUTHORIZE"
        private const val ARG_URL = "url"

        fun newInstance(url: String): VideoStoreConsentDialogFragment =
            VideoStoreConsentDialogFragment().apply {
                arguments = Bundle().apply { putString(ARG_URL, url) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The URL arrives only through arguments, so this throws IllegalStateException when the
        // fragment was not created through newInstance.
        val url = requireArguments().getString(ARG_URL)
            ?: error("Missing connect url")
        val navPolicy = VHXNavigationPolicy { policy ->
            setFragmentResult(RESULT_KEY, bundleOf(DID_AUTHORIZE_KEY to policy.didUserAcceptAuth))
            // Allowing state loss lets the dismissal go ahead even when the callback fires after
            // the host has saved its state.
            dismissAllowingStateLoss()
        }
        setContent {
            ZalsanexTheme {
                ConsentWebView(
                    url = url,
                    title = "Connect to Video Store",
                    navigationPolicy = navPolicy,
                    onClose = { dismissAllowingStateLoss() }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
        }
    }
}
