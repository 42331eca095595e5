/*
 * Turns playback data into Media3 MediaItems. A builder extension makes HLS trailer items, and
 * extensions on the authorised playback response build DASH items for the primary or the fallback
 * source. Both of those go through buildVideoStoreMediaItem. Each one pairs its source with the
 * shared license URL plus its own token, so primary and fallback use different DRM tokens.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider

/**
 * Changes the receiver and returns it for chaining. The subtitle is "Trailer" whatever title is
 * passed.
 */
fun MediaItem.Builder.setTrailerMediaItem(source: String, title: String = "Trailer", artwork: Uri? = null): MediaItem.Builder {
    this.setUri(source)
    this.setMimeType(MimeTypes.APPLICATION_M3U8)
    this.setMediaMetadata(
        MediaMetadata.Builder()
            .setTitle(title)
            .setSubtitle("Trailer")
            .setArtworkUri(artwork)
            .build(),
    )
    this.setRequestMetadata(
        MediaItem.RequestMetadata.Builder()
            .setMediaUri(Uri.parse(source))
            .build(),
    )
    return this
}

private fun buildVideoStoreMediaItem(
    item: VideoStoreProductItem? = null,
    sourceUrl: String?,
    licenseUrl: String?,
): MediaItem? {
    // A null or empty source gives null. primaryMediaItem turns that into an exception, while
    // fallbackMediaItem passes it on to mean no fallback.
    if (sourceUrl.isNullOrEmpty()) return null

    // Product and license URL travel with the MediaItem in its request metadata. Each key is added
    // only when its value is present.
    val extras = Bundle().apply {
        item?.let {
            putSerializable("productItem", it)
        }
        licenseUrl?.let {
            putString("licenseUrl", it)
        }
    }

    val requestMetadata = MediaItem.RequestMetadata.Builder()
        .setMediaUri(Uri.parse(sourceUrl))
        .setExtras(extras)
        .build()

    // Widevine DRM is set up only when a license URL exists; without one the item has no
    // DrmConfiguration.
    val drmConfig: MediaItem.DrmConfiguration? = licenseUrl?.let {
        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
            .setLicenseUri(licenseUrl)
            .build()
    }
    return MediaItem.Builder().apply {
        setUri(sourceUrl)
        setMimeType(MimeTypes.APPLICATION_MPD)
        // Without a product the builder's default media id is kept, and the title and artwork
        // below stay null.
        item?.let { setMediaId(it.id) }
        setRequestMetadata(requestMetadata)
        drmConfig?.let { setDrmConfiguration(it) }
        // Artwork asks the poster provider for a URL at width 800 and parses it into a Uri.
        setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(item?.name)
                .setArtworkUri(
                    item?.thumbnail
                        ?.asPosterUrlProvider()
                        ?.urlForWidth(800f)
                        ?.let { Uri.parse(it) },
                )
                .build(),
        )
    }.build()
}

/**
 * checkNotNull throws IllegalStateException when the builder returns null, so callers get either
 * an item or an exception.
 */
fun VideoStoreAuthorisedPlaybackResponse.primaryMediaItem(item: VideoStoreProductItem? = null): MediaItem = checkNotNull(
    buildVideoStoreMediaItem(
        item,
        source.toString(),
        getLicenseWithToken(),
    ),
) { "Primary source url is null or blank" }

fun VideoStoreAuthorisedPlaybackResponse.fallbackMediaItem(item: VideoStoreProductItem? = null): MediaItem? = buildVideoStoreMediaItem(
    item,
    fallbackSource?.toString(),
    getLicenseWithFallbackToken(),
)

/**
 * Returns null unless both license and token are set. A license URL with no query gets ?token=T
 * appended, and one that already has a query gets &token=T. The token is inserted as it is.
 */
private fun VideoStoreAuthorisedPlaybackResponse.getLicenseWithToken(): String? = if (drmLicense != null && drmAuthToken != null) {
    val licenseUrl = drmLicense.toString()
    val separator = if (licenseUrl.contains('?')) '&' else '?'
    "$licenseUrl${separator}token=$drmAuthToken"
} else {
    null
}

/**
 * Works like getLicenseWithToken but uses the fallback token, so a missing fallback token leaves
 * the fallback item without DRM.
 */
private fun VideoStoreAuthorisedPlaybackResponse.getLicenseWithFallbackToken(): String? = if (drmLicense != null && fallbackDrmAuthToken != null) {
    val licenseUrl = drmLicense.toString()
    val separator = if (licenseUrl.contains('?')) '&' else '?'
    "$licenseUrl${separator}token=$fallbackDrmAuthToken"
} else {
    null
}
