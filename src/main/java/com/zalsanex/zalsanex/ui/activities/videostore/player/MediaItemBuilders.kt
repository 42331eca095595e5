/*
 * Turns trailer URLs and authorised playback responses into Media3 MediaItems. Trailers become HLS
 * items. Store content goes through buildVideoStoreMediaItem, which makes a DASH item with
 * optional Widevine DRM, a media id and metadata from the product, and request extras carrying the
 * product and the license URL. Primary and fallback items differ only in their source URL and in
 * which token is appended to the shared license URL. A license URL containing ? gets &token=…, and
 * one without gets ?token=…. The primary builder throws when no item results, while the fallback
 * one returns null.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider
import java.io.Serializable

/**
 * Configures the builder in place and returns it for chaining; the subtitle is always "Trailer"
 * whatever the title, and the request metadata repeats the source URI.
 */
fun MediaItem.Builder.setTrailerMediaItem(source: String, title: String = "Trailer", artwork: Uri? = null): MediaItem.Builder {

    setUri(source)
    setMimeType(MimeTypes.APPLICATION_M3U8)

    val metadata = MediaMetadata.Builder()
        .setTitle(title)
        .setSubtitle("Trailer")
        .setArtworkUri(artwork)
        .build()
    setMediaMetadata(metadata)

    val requestMetadata = MediaItem.RequestMetadata.Builder()
        .setMediaUri(Uri.parse(source))
        .build()
    setRequestMetadata(requestMetadata)

    return this
}

private fun buildVideoStoreMediaItem(
    item: VideoStoreProductItem? = null,
    sourceUrl: String?,
    licenseUrl: String?,
): MediaItem? {

    // A null or empty source gives null, and each caller decides whether that is an error.
    if (sourceUrl.isNullOrEmpty()) return null

    // Extras hold only keys that have values: with no product there is no productItem key, and
    // with no license URL there is no licenseUrl key.
    val extras = Bundle().apply {
        // The cast throws ClassCastException if the product object is not Serializable.
        item?.let { putSerializable("productItem", it as Serializable) }
        licenseUrl?.let { putString("licenseUrl", it) }
    }

    val requestMetadata = MediaItem.RequestMetadata.Builder()
        .setMediaUri(Uri.parse(sourceUrl))
        .setExtras(extras)
        .build()

    // DRM is set up only when a license URL exists. For example, a response with no token gives a
    // null licenseUrl, so the item is built without a DRM configuration.
    val drmConfiguration: MediaItem.DrmConfiguration? =
        if (licenseUrl != null)
            MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(licenseUrl)
                .build()
        else null

    return with(MediaItem.Builder()) {

        setUri(sourceUrl)
        setMimeType(MimeTypes.APPLICATION_MPD)
        item?.let { setMediaId(it.id) }
        setRequestMetadata(requestMetadata)

        drmConfiguration?.let { setDrmConfiguration(it) }

        // Artwork asks the poster provider for an 800-wide URL; a null anywhere along that chain
        // leaves the artwork unset.
        setMediaMetadata(MediaMetadata.Builder()
            .setTitle(item?.name)
            .setArtworkUri(item?.thumbnail?.asPosterUrlProvider()?.urlForWidth(width = 800f)?.let { Uri.parse(it) })
            .build())
        build()
    }
}

/** DRM license url with the main DRM auth token appended */
private fun VideoStoreAuthorisedPlaybackResponse.getLicenseWithToken(): String? =
    drmLicense?.toString()?.let { drmUrl ->
        drmAuthToken?.let { token ->
            val separator = if (drmUrl.contains('?')) '&' else '?'
            "$drmUrl${separator}token=$token"
        }
    }

/** DRM license url with the fallback DRM auth token appended */
private fun VideoStoreAuthorisedPlaybackResponse.getLicenseWithFallbackToken(): String? =
    drmLicense?.toString()?.let { drmUrl ->
        fallbackDrmAuthToken?.let { token ->
            val separator = if (drmUrl.contains('?')) '&' else '?'
            "$drmUrl${separator}token=$token"
        }
    }

/**
 * Builds a MediaItem from a VideoStoreAuthorisedPlaybackResponse.
 * Throws IllegalStateException if the primary source URL is null or empty.
 */
fun VideoStoreAuthorisedPlaybackResponse.primaryMediaItem(item: VideoStoreProductItem? = null): MediaItem =
    buildVideoStoreMediaItem(
        item = item,
        sourceUrl = source.toString(),
        licenseUrl = getLicenseWithToken()
    ) ?: error("Primary source url is null or blank")

/**
 * Builds a fallback MediaItem from a VideoStoreAuthorisedPlaybackResponse.
 */
fun VideoStoreAuthorisedPlaybackResponse.fallbackMediaItem(item: VideoStoreProductItem? = null): MediaItem? =
    buildVideoStoreMediaItem(
        item = item,
        sourceUrl = fallbackSource?.toString(),
        licenseUrl = getLicenseWithFallbackToken()
    )
