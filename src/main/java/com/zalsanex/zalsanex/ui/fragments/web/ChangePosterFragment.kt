/*
 * Hosts a poster-picking web page inside a WebView and reports the outcome to its host activity
 * through result codes. onViewCreated styles the toolbar, makes close and back finish the
 * activity, and attaches a save action that runs the page's submit script. It then configures the
 * WebView with a poster client and a JavaScript bridge, and either restores saved state or loads
 * the opening URL. Through the bridge, the page either sets a result and finishes the activity, or
 * toggles the save button. The binding is shared by these methods and exists only between
 * onCreateView and onDestroyView, so every later use checks it for null.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.helpers.trackNativeSafeAreaInsets
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.interaction.CustomImageJavascriptInterface
import com.zalsanex.zalsanex.util.PosterBrowserWebViewClient

import kotlinx.coroutines.launch

class ChangePosterFragment : Fragment(), WebFragmentBase, WebSavable {

    companion object {
        /**
         * Values from RESULT_FIRST_USER upward stay clear of the standard OK and CANCELED codes,
         * so the host activity can tell a change to every poster apart from a change for one
         * context.
         */
        const val RESULT_POSTER_CHANGED_GLOBALLY = Activity.RESULT_FIRST_USER
        const val RESULT_POSTER_CHANGED_FOR_CONTEXT = Activity.RESULT_FIRST_USER + 1

        private const val TAG = "🎆 Change Poster"
        const val ARG_IS_CONTRIBUTOR = "isContributor"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; null-safe access elsewhere keeps late
     * bridge callbacks from touching a destroyed view.
     */
    private var binding: FragmentWebBinding? = null
    override var webViewSavedState: Bundle? = null

    // Script run in the page to submit the poster picker form
    private val triggerSubmit = """
        ASAP(function() {
            const posterPicker = document.querySelector('.js-poster-picker');
            if (posterPicker) {
                const instance = $.data(posterPicker, 'posterPicker');

                if (instance) {
                    // trigger submit
                    instance.formInstance.triggerSubmit();
                }
            }
        });
    """.trimIndent()

    override val currentUri: Uri?
        get() = binding?.webView?.url?.let { Uri.parse(it) }

    /**
     * Returns false when there are no arguments, and also when the key is absent, because
     * getBoolean defaults to false.
     */
    private fun isContributor(): Boolean {
        val bundle = arguments
        if (bundle != null) {
            return bundle.getBoolean(ARG_IS_CONTRIBUTOR)
        }
        return false
    }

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
        binding?.apply {
            // Track Analytics
            TrackScreen.Web.ChangePoster(openingURL).log()

            // Styles
            appBar.setBackgroundColor(getColor(R.color.colorPrimary))
            appBar.elevation = 20f

            toolbar.setNavigationIcon(getDrawable(R.drawable.close))
            toolbar.setNavigationOnClickListener {
                activity?.finish()
            }
            // Registered with viewLifecycleOwner so the callback goes away with the view; back
            // closes the whole activity rather than stepping through WebView history.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                activity?.finish()
            }
            toolbar.setTitle(getString(R.string.poster_picker_title))

            // Save is given the submit script, and its callback only logs whatever value the
            // script evaluates to.
            configureSaveMenu(
                triggerSubmit,
                ValueCallback {
                    Log.d(TAG, "Result from poster save JS: $it")
                }
            )

            webView.setBackgroundColor(getColor(R.color.colorPrimary))

            // Web view configuration
            val webView = binding!!.webView
            // Gives the client the view's coroutine scope and the contributor flag read from the
            // arguments.
            webView.configure(PosterBrowserWebViewClient(viewLifecycleOwner.lifecycleScope, isContributor()))

            // The bridge is added before any page loads so the first page can already see it.
            webView.setupPosterJavaScriptInterface()

            // Track web view insets
            webView.trackNativeSafeAreaInsets()
            root.addNavigationBarPadding()

            // Finally, either restore the web view from state, or load the original URL.
            val webViewDidSucceedLoadingFromState = webView.restoreWithSavedState()
            // A fresh authenticated load happens only when restoring fails; that load runs in a
            // coroutine.
            if (!webViewDidSucceedLoadingFromState) {
                lifecycleScope.launch {
                    webView.loadUrlWithAuthentication(openingURL)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Does nothing when the view is already gone; otherwise saves the WebView state for a
        // later restoreWithSavedState.
        val binding = this.binding ?: return
        val webView = binding.webView
        saveState(webView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed while the binding still points to it, and the reference is
        // dropped afterwards.
        binding?.webView?.destroy()
        binding = null
    }

    private fun WebView.setupPosterJavaScriptInterface() {
        class PosterInterface : CustomImageJavascriptInterface {
            @JavascriptInterface
            override fun handleImageChanged(isContextOnly: Boolean) {
                Log.d(TAG, "Received a message poster changed, poster change is for ${if (isContextOnly) "specified context" else "every film poster"}.")
                // JavascriptInterface methods are called on a WebView background thread, so UI and
                // activity work is posted to the main thread through the view's lifecycle scope.
                viewLifecycleOwner.lifecycleScope.launch {
                    activity?.apply {
                        // For example, isContextOnly true gives RESULT_FIRST_USER + 1 and false
                        // gives RESULT_FIRST_USER; the activity finishes right after the result is
                        // set.
                        setResult(if (isContextOnly) RESULT_POSTER_CHANGED_FOR_CONTEXT else RESULT_POSTER_CHANGED_GLOBALLY)
                        finish()
                    }
                }
            }

            @JavascriptInterface
            override fun disableSaveButton(isDisabled: Boolean) {
                Log.d(TAG, "Got a message from the save button — isDisabled: $isDisabled")
                viewLifecycleOwner.lifecycleScope.launch {
                    binding?.toolbar?.let {
                        // Save is enabled exactly when the page reports it is not disabled.
                        it.saveButton?.isEnabled = !isDisabled
                    }
                }
            }
        }
        // The page calls the two methods above through a global object named
        // PosterHandlerInterface.
        addJavascriptInterface(
            PosterInterface(),
            "PosterHandlerInterface"
        )
    }
}
