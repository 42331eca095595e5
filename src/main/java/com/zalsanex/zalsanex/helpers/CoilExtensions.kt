package com.zalsanex.zalsanex.helpers

import android.widget.ImageView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import java.net.URL

/**
 * A null url is still enqueued, so the loader's error or fallback handling applies to the view.
 */
fun ImageView.load(url: URL?, imageLoader: ImageLoader = Coil.imageLoader(context),
    builder: ImageRequest.Builder.() -> Unit = { }) {
    val realUrl = url?.toString()

    // Create the request using the url and the imageView
    val request = ImageRequest.Builder(context)
        .data(realUrl)
        .target(this)
        .apply(builder)
        .build()

    // Add the request to an imageLoader
    imageLoader.enqueue(request)
}
