/*
 * Shows a story page in a WebView with the app bar hidden. The page comes from a URL in the
 * fragment arguments or, failing that, from the story held by the parent StoryFragmentHost. The
 * binding exists only between onCreateView and onDestroyView, so each callback checks it for null
 * first. Saved WebView state is used before a fresh load, and onPause saves state so a recreated
 * view can restore it. Values from the web client's callback go to MainActivity for navigation.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.databinding.FragmentWebBinding
import com.zalsanex.zalsanex.navigateToDestinationOf
import com.zalsanex.zalsanex.ui.fragments.web.WebFragmentBase
import com.zalsanex.zalsanex.ui.fragments.web.WebSharable
import com.zalsanex.zalsanex.util.StoryWebViewClient
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class StoryFragment : Fragment(), WebFragmentBase, WebSharable {
    companion object {
        /**
         * The URL is stored under the "url" key that onViewCreated reads; passing null makes the
         * fragment fall back to the parent host's story.
         */
        fun newInstance(url: String?): StoryFragment {
            val fragment = StoryFragment()
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is null when the view is gone or the WebView has no URL yet.
     */
    override val currentUri:Uri?
        get() = binding?.webView?.let {
            webView -> webView.url?.let { url -> Uri.parse(url) }
        }

    private var binding: FragmentWebBinding? = null
    override var webViewSavedState: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentWebBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return

        binding.appBar.visibility = View.GONE

        // Navigation only happens when the host activity is MainActivity; any other activity
        // ignores the callback.
        binding.webView.configure(
            StoryWebViewClient(viewLifecycleOwner.lifecycleScope) {
                when (val activity = activity) {
                    is MainActivity -> activity.navigateToDestinationOf(it)
                }
            }
        )

        if (!binding.webView.restoreWithSavedState()) {
            lifecycleScope.launch {
                // first() suspends until the host's story flow yields a non-null story. With
                // neither a URL argument nor a host, the launch ends and nothing loads.
                val url = arguments?.getString("url")
                    ?: (parentFragment as? StoryFragmentHost)?.viewModel?.story?.filterNotNull()?.first()?.url ?: return@launch
                binding.webView.loadUrlWithAuthentication(url)
            }
        }
    }

    /**
     * Zalsanex links are shared without their "urt" query parameter; other links are unchanged.
     */
    fun asShareableUri(uri: Uri): Uri {
        if (uri.host !in setOf("boxd.it", "www.zalsanex.com", "zalsanex.com", "www.boxd.it")) return uri
        val builder = uri.buildUpon().clearQuery()
        // queryParameterNames holds each name once and getQueryParameter returns only its first
        // value, so "?a=1&a=2&urt=x" becomes "?a=1".
        uri.queryParameterNames.filterNot { it == "urt" }.forEach { name ->
            uri.getQueryParameter(name)?.let { value -> builder.appendQueryParameter(name, value) }
        }
        return builder.build()
    }

    override fun onPause() {
        super.onPause()

        val binding = binding ?: return
        saveState(binding.webView)
    }

    /**
     * The WebView is destroyed before the binding is dropped, so later currentUri or onPause calls
     * see null.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding?.webView?.destroy()
        binding = null
    }
}
