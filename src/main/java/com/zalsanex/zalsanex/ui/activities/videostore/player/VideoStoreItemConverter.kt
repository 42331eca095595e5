package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.RequestMetadata
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.model.VideoStoreProductItem
import java.io.Serializable

fun VideoStorePlaybackResponse.mediaItem(
    item: VideoStoreProductItem,
): MediaItem {
    // Media URI for playback
    val mediaUriStr = source.toString()
    val mediaUri = Uri.parse(mediaUriStr)

    // Build DRM license URL with token when available
    val licenseUrl = getLicenseWithToken(this)

    // 1) Create MediaItem builder
    val itemBuilder = MediaItem.Builder()
        .setUri(mediaUriStr)
        .setMediaId(item.id)
        .setMimeType(MimeTypes.APPLICATION_MPD)

    // No MediaMetadata mapping; rely on RequestMetadata.extras with productItem

    // 2) RequestMetadata with extras
    val requestMetaBuilder = RequestMetadata.Builder()
        .setMediaUri(mediaUri)

    val extras = Bundle()
    // The cast throws ClassCastException at runtime if the product item type is not Serializable.
    extras.putSerializable("productItem", item as Serializable)

    // Only attach DRM config when licenseUrl is available
    if (licenseUrl != null) {
        extras.putString("licenseUrl", licenseUrl)
        // Widevine is the only DRM scheme configured here; without a license URL the item carries
        // no DRM configuration and protected content cannot be decrypted.
        val generatedDrmConfiguration = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
            .setLicenseUri(licenseUrl)
            .build()
        itemBuilder.setDrmConfiguration(generatedDrmConfiguration)
    }

    requestMetaBuilder.setExtras(extras)
    itemBuilder.setRequestMetadata(requestMetaBuilder.build())

    // 3) Return the product
    return itemBuilder.build()
}

/**
 * The URL doubles as the media ID, so two trailers with the same URL share an ID.
 */
fun trailerMediaItem(url: String): MediaItem {
    // Create lightweight metadata for the trailer
    val mediaMeta = MediaMetadata.Builder()
        .setTitle("Trailer Title") // make resource
        .setSubtitle("Trailer Subtitle") // make resource
        .build()

    val requestMeta = RequestMetadata.Builder()
        .setMediaUri(Uri.parse(url))
        .build()

    // Minimal MediaItem builder for a trailer (no DRM config needed)
    val itemBuilder = MediaItem.Builder()
        .setUri(url)
        .setMediaId(url)
        .setMimeType(MimeTypes.APPLICATION_M3U8)
        .setMediaMetadata(mediaMeta)
        .setRequestMetadata(requestMeta)

    return itemBuilder.build()
}

/**
 * Adds the DRM auth token as a query parameter to the license URL.
 * Returns null when the response has no DrmLicense or no token.
 */
private fun getLicenseWithToken(response: VideoStorePlaybackResponse): String? {
    val licenseUrl = response.drmLicense
    val accessToken = response.drmAuthToken
    // Both the license URL and the token are required; either missing disables DRM configuration
    // entirely.
    if (licenseUrl == null || accessToken == null) return null

    val licenseUrlString = licenseUrl.toString()
    // Appends with '&' when the URL already has a query, e.g. "…/lic?a=1" becomes
    // "…/lic?a=1&token=T", otherwise "…/lic?token=T". The token is appended without URL encoding.
    val separator = if (licenseUrlString.contains('?')) '&' else '?'
    return "$licenseUrlString${separator}token=$accessToken"
}
