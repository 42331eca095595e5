/*
 * Shows a full-screen dialog whose only content is a WebView that loads a URL passed in through
 * the fragment arguments and waits for the page to report how a verification ended. After each
 * page load, a script is injected that listens for two custom DOM events on the body and forwards
 * them through a JavaScript interface, which reposts them to the main thread. A completion event,
 * a main-frame load error or a crashed renderer all lead to dismissal and onPublish; a cancel
 * event leads to dismissal and, if its payload parses, onError. A single flag makes sure only the
 * first of these outcomes runs.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * BugoniaDialogFragment
 *
 * Full-screen-ish DialogFragment that hosts a WebView pointed at a given `targetUrl`
 * and allows the loaded page to send human-verification events back to the fragment.
 *
 * Usage:
 *   BugoniaDialogFragment.newInstance("https://example.com/challenge")
 *     .show(childFragmentManager, "BugoniaDialog")
 */
class BugoniaDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_TARGET_URL = "target_url"

        /**
         * Create a new instance with the target URL that should be loaded into the WebView.
         */
        @JvmStatic
        fun newInstance(targetUrl: String): BugoniaDialogFragment {
            // Storing the URL in arguments rather than a constructor parameter keeps it available
            // when the system recreates the fragment with its no-argument constructor.
            val f = BugoniaDialogFragment()
            f.arguments = bundleOf(ARG_TARGET_URL to targetUrl)
            return f
        }
    }

    /**
     * Ensure the caller provided the target URL in the arguments.
     * Throws an IllegalStateException if missing.
     */
    private val targetUrl: String
        get() = requireArguments().getString(ARG_TARGET_URL)
            ?: throw IllegalStateException("targetUrl must be set in arguments")

    // Parent-provided listener (set in onViewCreated)
    private var listener: BugoniaDialogListener? = null

    /**
     * Held only between onCreateView and onDestroyView; it is null at other times, so every use
     * goes through a safe call.
     */
    private var webView: WebView? = null

    /**
     * Once-only guard shared by the completion and cancellation paths, since a load error, a
     * renderer crash and a page event can each arrive for the same dialog.
     */
    private var hasCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Force full-screen, light-themed dialog
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window

        // A transparent window background, together with the transparent container and WebView,
        // lets whatever the page draws show directly, with no dialog frame behind it.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Window features must be requested before content is set, which is why this happens here,
        // before the fragment's view is placed into the dialog.
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        // With true, the window's content is inset to stay clear of the status and navigation bars
        // instead of drawing beneath them.
        window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, true)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Create a FrameLayout container that will host the WebView
        val container = FrameLayout(requireContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Programmatically create the WebView and configure it for the verification flow
        val wv = WebView(requireContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // A hardware layer renders the WebView into a GPU texture, which suits the transparent
            // background it is drawn over.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false

            // JavaScript must be on for both the page and the injected listener script; without it
            // the bridge never receives events.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = false
            settings.allowContentAccess = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // Add a JS interface so the webpage can notify the native side of events
            addJavascriptInterface(
                AndroidBridge { message, data -> onMessageFromJs(message, data) },
                "AndroidBridge"
            )

            // Basic chrome client for progress / dialogs
            webChromeClient = WebChromeClient()

            // Listens for page load completion and failures
            webViewClient = object : WebViewClient() {
                // This can fire more than once for the same document, which is why the injected
                // script checks a flag on the body before adding listeners.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Inject JS listener after page finishes loading
                    injectButtonListener(view)
                }

                // Failed subresources such as images or scripts are ignored; only a failure of the
                // top-level document ends the dialog.
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // On a main-frame error, run the completion flow so the user is not blocked.
                    if (request?.isForMainFrame != true) return
                    completeVerificationAndDismiss()
                }

                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    // Returning true tells the system the crash was handled so the app is not
                    // killed; the WebView is unusable afterwards, so the dialog is closed.
                    completeVerificationAndDismiss()
                    return true
                }
            }
        }

        container.addView(
            wv,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        webView = wv

        return container
    }

    /**
     * The listener is set after the load starts, but every callback reaches the fragment through a
     * main-thread post or a main-thread WebView callback, so none can run before this method
     * returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load the target URL once the view is created
        loadTargetUrl()
        // Prefer the parent fragment as listener, falling back to the activity
        listener = (parentFragment as? BugoniaDialogListener)
            ?: (activity as? BugoniaDialogListener)
    }

    /**
     * Removing the bridge and destroying the WebView stops the page from calling back into a
     * fragment whose view is gone; clearing the field makes later safe calls do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clean up WebView to prevent leaks
        webView?.let {
            try {
                it.removeJavascriptInterface("AndroidBridge")
            } catch (_: Throwable) {}
            it.stopLoading()
            it.webChromeClient = null
            it.destroy()
        }
        webView = null
    }

    // Shows the dialog only if it is not already added
    fun showAllowingStateLoss(fm: FragmentManager, tag: String = "BugoniaDialog") {
        // isAdded stops the same instance from being added twice; commitAllowingStateLoss lets the
        // transaction go through even after the host has saved its state.
        if (!isAdded) {
            fm.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    /**
     * The headers map is empty, so the request carries only the WebView's default headers.
     */
    private fun loadTargetUrl() {
        val url = targetUrl
        val headers = emptyMap<String, String>()

        webView?.loadUrl(url, headers)
    }

    // Appends a timestamp query parameter to bypass the HTTP cache
    private fun addCacheBuster(url: String): String {
        // Seconds, not milliseconds: with ts 1000, "a" becomes "a?_ts=1000" and "a?x=1" becomes
        // "a?x=1&_ts=1000".
        val ts = (System.currentTimeMillis() / 1000).toString()
        return if (url.contains("?")) "$url&_ts=$ts" else "$url?_ts=$ts"
    }

    /**
     * Injects a script into the loaded page that listens for the button click on the webpage.
     * The injected script registers listeners for "easter-egg.*" events dispatched on document.body (the "window" equivalent).
     */
    private fun injectButtonListener(view: WebView) {
        // For each event, attach sets a flag property on document.body the first time and returns
        // early afterwards, so repeated injections into the same document register one listener
        // per event. The event's detail object is sent as a JSON string under the short names
        // matched in onMessageFromJs.
        val js = """
            (function() {
                function attach(eventName, name) {
                    const attachedFlag = '__lb-' + eventName + '-attached';
                    if (document.body[attachedFlag]) {
                        return 'already-attached-' + eventName;
                    }
              
                    document.body[attachedFlag] = true;
                    document.body.addEventListener(eventName, (event) => {
                        try {
                            AndroidBridge.postMessage(name, JSON.stringify(event.detail));
                        } catch (e) {
                            console.error('Bridge not available', e);
                        }
                    })
              
                    return 'attached-' + eventName;
                }
              
                const r = [];
                r.push(attach('easter-egg.complete-submission', 'submitTapped'));
                r.push(attach('easter-egg.cancel-submission', 'cancelTapped'));
                return r.join(',');
              })();
        """.trimIndent()

        // The script's return value is not needed, so no result callback is given.
        view.evaluateJavascript(js, null)
    }

    /**
     * Called when JavaScript posts a message to the native AndroidBridge.
     * Dispatches it to the completion or cancellation flow.
     */
    internal fun onMessageFromJs(message: String, data: String? = null) {
        // Any name other than the two below is ignored and leaves the dialog open.
        when (message) {
            "submitTapped" -> {
                completeVerificationAndDismiss()
            }
            "cancelTapped" -> {
                dismissWithoutVerification(data)
            }
        }
    }

    /**
     * Run the verification complete flow (dismiss and notify listener)
     */
    private fun completeVerificationAndDismiss() {
        if (hasCompleted) return
        hasCompleted = true
        // Dismissing before notifying means the listener sees the dialog already on its way out;
        // the allowing-state-loss variant avoids an exception if this runs after the host saved
        // its state.
        dismissAllowingStateLoss()
        listener?.onPublish()
    }

    /**
     * Run the cancelation flow (dismiss and notify error)
     */
    private fun dismissWithoutVerification(data: String?) {
        // Shares the hasCompleted flag with completion, so a cancel that arrives after completion,
        // or the reverse, is dropped.
        if (hasCompleted) return
        hasCompleted = true
        dismissAllowingStateLoss()
        val cancelBody: CancelBody?
        if (data != null) {
            // With default Json settings, a payload such as {"reason":"closed"} decodes, while
            // invalid JSON, a missing reason or any extra key throws and becomes null. A null or
            // undecodable payload still dismisses the dialog but calls neither onError nor
            // onPublish.
            cancelBody = try {
                Json.decodeFromString<CancelBody>(data)
            } catch (_: Throwable) {
                null
            }
            cancelBody?.let { body ->
                listener?.onError(body.reason)
            }
        }
    }

    /**
     * The expected shape of the cancel event's detail object.
     */
    @Serializable
    data class CancelBody(val reason: String)

    /**
     * JavaScript interface bridge that forwards postMessage calls to a lambda.
     * Annotated with @JavascriptInterface and used to implement AndroidBridge.postMessage.
     */
    private class AndroidBridge(private val callback: (String, String?) -> Unit) {
        /**
         * Only methods with this annotation are reachable from page script, so postMessage is the
         * single entry point the page can call.
         */
        @JavascriptInterface
        fun postMessage(name: String, data: String?) {
            // Interface methods are called on a WebView background thread, so the callback is
            // posted to the main looper before it touches the fragment or its dialog.
            Handler(Looper.getMainLooper()).post { callback(name, data) }
        }
    }
}
