/*
 * Shows a call-to-action web page full screen, with a Compose loading panel above it until the
 * first page load finishes. The page reaches the app only through the bridge object, whose
 * messages are moved onto the main thread and dispatched by name. "share" and "copy" go through an
 * image written to the cache and exposed by content URI, while "save" writes into the shared
 * Downloads collection. The WebView and panel live only between onCreateView and onDestroyView,
 * where the bridge is removed and the WebView is destroyed.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.helpers.Base64File
import com.zalsanex.zalsanex.ui.composables.modals.CallToActionLoadingScreen
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Full-screen modal hosting the web page of a film's call to action. A loading panel covers the
 * page until it has loaded; the page talks back through `AndroidBridge.postMessage(name, data)`:
 * "close", or "share" / "copy" / "save" with a [ShareBody] holding a data-URI image.
 */
class CallToActionFragment : DialogFragment() {

    companion object {
        private const val ARG_URL = "url"
        /**
         * Used both to add and to remove the JavaScript interface, so the two calls stay in step.
         */
        private const val BRIDGE = "AndroidBridge"

        @JvmStatic
        fun newInstance(url: String) = CallToActionFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }

    /**
     * Decoded from the message payload; text is optional and is added to the share only when
     * present.
     */
    @Serializable
    data class ShareBody(val image: String, val filename: String, val text: String? = null)

    /** An image written to the cache, reachable by other apps through [uri]. */
    data class CachedImage(val uri: Uri, val mimeType: String)

    /**
     * Extra fields in a payload are ignored instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private var webView: WebView? = null
    private var loadingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen theme with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context).apply { setBackgroundColor(Color.TRANSPARENT) }
        val wv = WebView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // JavaScript must be on for the page to call the bridge; local file access stays off.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = false
            // The bridge forwards each call to a reference object that wraps this fragment.
            addJavascriptInterface(AndroidBridge(OnMessageFromJsReference(this@CallToActionFragment)), BRIDGE)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Hides the panel on the first finished load; later loads do not bring it
                    // back.
                    loadingView?.visibility = View.GONE
                }
            }
        }
        val loading = ComposeView(context).apply {
            setContent { ZalsanexTheme { CallToActionLoadingScreen(onCancel = OnCancelLoadingReference(this@CallToActionFragment)) } }
        }
        root.addView(wv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added after the WebView, so the panel is drawn above the page until it is hidden.
        root.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = wv
        loadingView = loading
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads nothing when the URL argument is missing.
        requireArguments().getString(ARG_URL)?.let { webView?.loadUrl(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The interface is removed and the WebView is stopped and destroyed with the view;
        // clearing the fields makes later callbacks skip their work.
        webView?.let {
            it.removeJavascriptInterface(BRIDGE)
            it.stopLoading()
            it.destroy()
        }
        webView = null
        loadingView = null
    }

    /** The loading panel's Cancel: stop loading and close the modal. */
    internal fun onCancelLoading() {
        webView?.stopLoading()
        // Allowing state loss lets this dismiss run even after the state has been saved.
        dismissAllowingStateLoss()
    }

    /** Runs on the WebView's bridge thread; the work is handed to the main thread. */
    internal fun onMessageFromJs(message: String, payload: String?) {
        // lifecycleScope runs on the main thread and is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            if (message == "close") {
                dismissAllowingStateLoss()
                return@launch
            }
            // "close" needs no payload; for the other messages, a null or undecodable payload
            // drops the message silently.
            val body = payload?.let { runCatching { json.decodeFromString<ShareBody>(it) }.getOrNull() } ?: return@launch
            when (message) {
                "share" -> shareCtaShareable(body.image, body)?.let { image ->
                    val intent = Intent(Intent.ACTION_SEND)
                        .setType(image.mimeType)
                        .putExtra(Intent.EXTRA_STREAM, image.uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The read-permission flag lets the chosen app open the cached URI.
                    body.text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
                    startActivity(Intent.createChooser(intent, null))
                }
                "copy" -> copyCtaCachedImage(body.image, body)?.let { image ->
                    val context = context ?: return@let
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The filename becomes the clip's label.
                    clipboard.setPrimaryClip(ClipData.newUri(context.contentResolver, body.filename, image.uri))
                }
                "save" -> {
                    // Counts as a failure when the image cannot be decoded; either way, a toast
                    // reports the outcome.
                    val saved = decodeCtaImageForSave(body.image)?.let { saveImageToDownloads(it, body.filename) } ?: false
                    context?.let { Toast.makeText(it, if (saved) "Saved to Downloads" else "Could not save image", Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }

    /** Writes [image] to the cache folder [folder] as [filename] and gives its content URI. */
    internal suspend fun cacheImage(image: Base64File, folder: String, filename: String): CachedImage =
        withContext(Dispatchers.IO) {
            val context = requireContext()
            val dir = File(context.cacheDir, folder).apply { mkdirs() }
            // The image's own extension replaces the given one, so "poster.png" with extension
            // "jpg" becomes "poster.jpg"; a name without a dot is kept whole.
            val file = File(dir, "${filename.substringBeforeLast('.')}.${image.extension}")
            file.writeBytes(image.bytes)
            // The authority string must match the app's FileProvider declaration, or getUriForFile
            // throws.
            CachedImage(FileProvider.getUriForFile(context, "com.zalsanex.zalsanex.fileprovider", file), image.mimeType)
        }

    /** Adds [image] to the shared Downloads collection under [suggestedName]; throws on failure. */
    internal suspend fun insertIntoDownloads(image: Base64File, suggestedName: String) {
        withContext(Dispatchers.IO) {
            val resolver = requireContext().contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, "${suggestedName.substringBeforeLast('.')}.${image.extension}")
                put(MediaStore.Downloads.MIME_TYPE, image.mimeType)
            }
            // A null insert result or a null output stream throws IllegalStateException; use
            // closes the stream after writing.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                ?: error("Downloads insert failed")
            resolver.openOutputStream(uri)?.use { it.write(image.bytes) } ?: error("Downloads write failed")
        }
    }

    /** Forwards `AndroidBridge.postMessage` calls from the page to [callback]. */
    private class AndroidBridge(private val callback: (String, String?) -> Unit) {
        /**
         * Without this annotation, the page cannot see the method.
         */
        @JavascriptInterface
        fun postMessage(name: String, data: String?) {
            callback(name, data)
        }
    }
}
