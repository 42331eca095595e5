package com.zalsanex.zalsanex

import com.airbnb.deeplinkdispatch.DeepLinkEntry
import com.airbnb.deeplinkdispatch.Parser

/**
 * The registry DeepLinkDispatch generates from the classes annotated with [WebDeepLink]. No class
 * carries that annotation, so it matches no link and DeepLinkActivity falls back to the web view.
 */
class AppDeepLinkModuleRegistry : Parser {
    /**
     * Returning null for every uri means no link is ever matched here.
     */
    override fun parseUri(uri: String): DeepLinkEntry? = null
}
