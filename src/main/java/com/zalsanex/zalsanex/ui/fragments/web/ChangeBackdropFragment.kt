/*
 * Shows a web page for picking a backdrop inside a WebView and passes the page's outcome back to
 * the hosting activity. onViewCreated styles the toolbar, makes close and back finish the
 * activity, hands the triggerSubmit script to the save menu setup, configures the WebView with a
 * backdrop client and a JavaScript bridge, then restores saved WebView state or loads openingURL
 * with authentication. The page calls back through BackdropHandlerInterface to set a result code
 * and finish, or to enable and disable the toolbar save button. State is saved on pause, and the
 * WebView is destroyed with the view.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.trackNativeSafeAreaInsets
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.interaction.CustomImageJavascriptInterface
import com.zalsanex.zalsanex.util.BackdropBrowserWebViewClient
import kotlinx.coroutines.launch

class ChangeBackdropFragment: Fragment(), WebFragmentBase, WebSavable {

    /**
     * Non-null only between onCreateView and onDestroyView, so callbacks that can outlive the view
     * must null-check it.
     */
    var binding: FragmentWebBinding? = null

    override var webViewSavedState: Bundle? = null

    /**
     * Null when there is no binding or the WebView has no loaded URL yet.
     */
    override val currentUri: Uri?
        get() = binding?.webView?.url?.let { Uri.parse(it) }

    companion object {
        private const val TAG = "🌅 Change Backdrop"

        /**
         * Result codes given to setResult when the page reports a change: 1 when every film
         * backdrop changed, 2 when only the specified context changed.
         */
        const val RESULT_BACKDROP_CHANGED_GLOBALLY = 1
        const val RESULT_BACKDROP_CHANGED_FOR_CONTEXT = 2
    }

    // asks the page's backdrop picker to submit its form
    private val triggerSubmit = """
        ASAP(function() {
            const backdropPicker = document.querySelector('.js-backdrop-picker')
            if (backdropPicker) {
                const instance = ${"$"}.data(backdropPicker, 'backdropPicker');
        
                if (instance) {
                    // trigger submit
                    instance.formInstance.triggerSubmit();
                }
            }
        });
    """.trimIndent()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bail if no binding
        val binding = binding ?: return

        TrackScreen.Web.ChangeBackdrop(openingURL).log()

        // re-color the ActionBar
        with (binding.appBar) {
            setBackgroundColor(getColor(R.color.colorPrimary))
        }

        // ActionBar
        with (binding.toolbar) {
            // close button
            navigationIcon = getDrawable(R.drawable.close)
            setNavigationOnClickListener { activity?.finish() }
        }

        // Bound to viewLifecycleOwner, so the callback is removed with the view; back closes the
        // whole activity rather than stepping through WebView history.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // close the activity
            activity?.finish()
        }

        binding.toolbar.title = getString(R.string.backdrop_picker_title)

        binding.configureSaveMenu(triggerSubmit) {
            Log.d(TAG, "Result from backdrop save JS: $it")
        }

        // web view config
        with (binding.webView) {
            // pre-web view toggle cover
            setBackgroundColor(getColor(R.color.colorPrimary))

            configure(BackdropBrowserWebViewClient(lifecycleScope))

            setupBackdropJavaScriptInterface(this)
        }

        // listen to safe area inset changes for web view
        binding.webView.trackNativeSafeAreaInsets()

        // avoid overlap caused by android navigation method feature
        binding.root.addNavigationBarPadding()

        // Only when nothing was restored is a fresh authenticated load started; it runs in
        // lifecycleScope so it is cancelled if the fragment is destroyed.
        if(!binding.webView.restoreWithSavedState()) {
            // load the url with auth data carried over from native
            lifecycleScope.launch { binding.webView.loadUrlWithAuthentication(openingURL) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause keeps webViewSavedState current for restoreWithSavedState when the
        // view is recreated.
        binding?.let {
            saveState(it.webView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // eliminate web view
        binding?.webView?.destroy()
        // Cleared after destroying the WebView so later bridge callbacks see no binding and bail
        // out.
        binding = null
    }

    private fun setupBackdropJavaScriptInterface(webView: WebView) {
        // The page reaches these methods through the global name BackdropHandlerInterface.
        webView.addJavascriptInterface(object:
            CustomImageJavascriptInterface {

            @JavascriptInterface
            override fun handleImageChanged(isContextOnly: Boolean) {
                Log.d(TAG, "Received a message backdrop changed, backdrop change is for ${if (isContextOnly) "specified context" else "every film backdrop"}.")

                // For example, handleImageChanged(true) yields RESULT_BACKDROP_CHANGED_FOR_CONTEXT
                // (2), and false yields RESULT_BACKDROP_CHANGED_GLOBALLY (1).
                val result = if (isContextOnly) {
                    RESULT_BACKDROP_CHANGED_FOR_CONTEXT
                }
                else {
                    RESULT_BACKDROP_CHANGED_GLOBALLY
                }

                // JavascriptInterface methods run on a WebView background thread, so activity work
                // is moved onto lifecycleScope's main dispatcher.
                lifecycleScope.launch {
                    activity?.let {
                        it.setResult(result)
                        it.finish()
                    }
                }
            }

            @JavascriptInterface
            override fun disableSaveButton(isDisabled: Boolean) {
                Log.d(TAG, "Got a message from the save button, isDisabled: $isDisabled")

                // Also posted to the main thread, since toolbar views must not be touched from the
                // bridge thread.
                lifecycleScope.launch {
                    // bail if no binding
                    val toolbar = binding?.toolbar ?: return@launch

                    // call in to the web save handler to manage that button
                    val saveButton = toolbar.saveButton ?: return@launch

                    // just invert the logic of our disabled argument
                    saveButton.isEnabled = !isDisabled
                }
            }
        }, "BackdropHandlerInterface")
    }

}
