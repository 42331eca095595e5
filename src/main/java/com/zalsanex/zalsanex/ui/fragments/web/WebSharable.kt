package com.zalsanex.zalsanex.ui.fragments.web

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.SharingHelper

/**
 * A web screen whose toolbar offers a share item for the page currently shown.
 */
interface WebSharable : WebFragmentBase {

    /**
     * Nothing is shared while the web view has no page; only the share item is handled.
     */
    fun configureShareMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.share)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_share -> {
                    val uri = currentUri ?: return@setOnMenuItemClickListener false
                    // The page's own address: the member's login token ("urt") that the app added is left out.
                    val url = uri.buildUpon().clearQuery().apply {
                        // Other parameters keep their names, every repeated value and their order;
                        // an address with no query gets none back.
                        uri.queryParameterNames.filter { it != "urt" }.forEach { name -> uri.getQueryParameters(name).forEach { appendQueryParameter(name, it) } }
                    }.build().toString()
                    (this as? Fragment)?.startActivity(SharingHelper.shareIntentForUrl(url))
                    // Consumed once a URI exists, whether or not this is a Fragment that could
                    // start the share.
                    true
                }

                else -> false
            }
        }
    }
}
