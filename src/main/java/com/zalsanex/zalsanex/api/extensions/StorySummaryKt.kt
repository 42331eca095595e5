package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.StorySummary

// A Story with a non-empty url is treated as a link.
val StorySummary.isLink: Boolean get() = !url.isNullOrEmpty()

// The source where available, otherwise the host of the url without "www.".
fun StorySummary.sourceDisplayValue(): String? {
    // An empty source falls through to the url host.
    if (!source.isNullOrEmpty()) return source
    val urlString = url ?: return null
    return try {
        java.net.URL(urlString).host.replace("www.", "")
    } catch (_: java.net.MalformedURLException) {
        null
    }
}
