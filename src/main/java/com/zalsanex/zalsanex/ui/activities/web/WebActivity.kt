/*
 * Shows a web page in a WebFragment. The URL, an optional toolbar title and whether sharing is
 * allowed come from intent extras, and the fragment is added once into the container. A share menu
 * item shares the fragment's current page, the home button goes back, and subclasses can supply
 * their own fragment through getFragment.
 */
package com.zalsanex.zalsanex.ui.activities.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.fragment.app.commit
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityWebBinding
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

open class WebActivity : AbstractZalsanexActivity() {
    companion object {
        const val ARG_URL = "ARG_URL"
        const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"
        const val ARG_IS_SHARABLE = "ARG_IS_SHARABLE"
        const val RESULT_POSTER_CHANGED = 1
    }

    /**
     * Holds the title from the intent; while it is non-null it also blocks setToolbarTitle.
     */
    private var toolbarTitle: String? = null
    /**
     * Defaults to true, so the share item is shown unless the intent passes false.
     */
    private var isSharable: Boolean = true

    protected lateinit var binding: ActivityWebBinding
    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = ActivityWebBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    override val toolbar: Toolbar? get() = binding.toolbar
    override val coordinatorView: View get() = binding.root
    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base onCreate runs.
        trackingScreenName = "WebView"
        super.onCreate(savedInstanceState)

        // A missing URL becomes an empty string, which is still passed to the fragment.
        val url = intent.getStringExtra(ARG_URL) ?: ""
        toolbarTitle = intent.getStringExtra(ARG_TOOLBAR_TITLE)
        isSharable = intent.getBooleanExtra(ARG_IS_SHARABLE, isSharable)

        toolbar?.setTitle(toolbarTitle ?: "")
        setSupportActionBar(toolbar)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding it again would put a second one in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(binding.webViewContainer.id, getFragment(url))
            }
        }
    }

    /**
     * Subclasses can override this to return a WebFragment subclass for the same container.
     */
    open fun getFragment(url: String): WebFragment = WebFragment.newInstance(url)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        menu?.let {
            // The item stays in the menu but is hidden when sharing is off.
            menu.findItem(R.id.action_share)?.setVisible(isSharable)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                val webViewFragment = binding.webViewContainer.getFragment<WebFragment>()
                // With no current URI the branch returns false and nothing is shared.
                val shareUrl = webViewFragment.currentUri?.toString()
                shareUrl?.let {
                    val shareUri = shareUrl.toUri()

                    val shareUriBuilder = shareUri.buildUpon()
                    // Only for Zalsanex hosts is the "urt" query parameter removed from the
                    // shared link; the other parameters are re-added in their original order.
                    // Other hosts are shared unchanged.
                    when (shareUri.host) {
                        "boxd.it", "www.zalsanex.com", "zalsanex.com", "www.boxd.it" -> {
                            shareUri.queryParameterNames.filter { it != "urt" }.apply {
                                shareUri.run { shareUriBuilder.clearQuery() }
                                this.forEach {
                                    shareUri.getQueryParameter(it)?.let { value ->
                                        shareUriBuilder.appendQueryParameter(it, value)
                                    }
                                }
                            }
                        }
                    }
                    val urlToShare = shareUriBuilder.build().toString()
                    startActivity(SharingHelper.shareIntentForUrl(urlToShare))
                    return true
                }
                return false
            }

            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Ignored when the intent gave a title, so that title wins. Otherwise each call replaces the
     * title, because toolbarTitle is not set here.
     */
    fun setToolbarTitle(title: String) {
        if (toolbarTitle != null) return
        toolbar?.setTitle(title)
    }
}
