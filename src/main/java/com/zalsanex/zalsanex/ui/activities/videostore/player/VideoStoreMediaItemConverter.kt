/*
 * Translates between Media3 MediaItems and Cast queue items so video store playback can be sent to
 * a Cast receiver. toMediaQueueItem reads the stream URI and extras from the item's request
 * metadata. It builds display metadata either from a serialized product item or from the item's
 * own metadata, then packs the URLs, product id and current text track into JSON custom data.
 * toMediaItem goes the other way but restores only the URI and MIME type. selectedTextTrack is
 * read at conversion time, so it must be set before an item is converted for the value to go out
 * with it.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.net.Uri
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.cast.MediaItemConverter
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.util.getSafeSerializable
import org.json.JSONObject

@OptIn(UnstableApi::class) // uses experimental cast integration in Media3
class VideoStoreMediaItemConverter : MediaItemConverter {
    /**
     * The value current at conversion time is written into each queue item's custom data; changing
     * it later does not touch items already converted.
     */
    var selectedTextTrack: Int = 0

    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
        Log.d(TAG, "toMediaQueueItem from $mediaItem")
        // The string template turns a null mediaUri into the text "null", so the Cast content id
        // and the sourceUrl entry are never null.
        val url = "${mediaItem.requestMetadata.mediaUri}"

        Log.d(TAG, "starting conversion of mediaItem $mediaItem for chromecast")
        val licenseUrl = mediaItem.requestMetadata.extras?.getString("licenseUrl")
        // A serialized product item in the extras selects the product metadata path; with no
        // extras or no such key, metadata is built from the MediaItem itself.
        val productItem =
            mediaItem.requestMetadata.extras?.getSafeSerializable(KEY_PRODUCT_ITEM, VideoStoreProductItem::class.java)
        val mediaMetadata = if (productItem != null) {
            buildMediaMetadata(productItem)
        } else {
            buildGenericMediaMetadata(mediaItem)
        }
        val customData = mutableMapOf<String, Any>().apply {
            put(KEY_SOURCE_URL, url)
            // The source URL is always present, but the license URL is added only when the extras
            // carry one.
            if (licenseUrl != null) put(KEY_LICENSE_URL, licenseUrl)

            // Extra data that we want to keep in the queue item
            productItem?.id?.let { put(KEY_PRODUCT_ITEM_ID, it) }
            put(KEY_TEXT_TRACK_ID, selectedTextTrack)
            put(KEY_VERSION_CODE, 477)
            put(KEY_PLATFORM, "Android")
        }.let(::JSONObject)
        // The request URI doubles as the Cast content id, and the content type is fixed to DASH
        // with a buffered rather than live stream type.
        val mediaInfo = MediaInfo.Builder(url)
            .setMetadata(mediaMetadata)
            .setCustomData(customData)
            .setContentType("application/dash+xml")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }

    override fun toMediaItem(item: MediaQueueItem): MediaItem {
        Log.d(TAG, "toMediaItem from $item")
        // Only content id and content type are carried back; the Cast metadata, custom data and
        // license URL are dropped.
        return MediaItem.Builder()
            .setUri(item.media?.contentId)
            .setMimeType(item.media?.contentType)
            .build()
    }

    private fun buildMediaMetadata(productItem: VideoStoreProductItem): MediaMetadata {
        return MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            // Asks for a thumbnail at least 1024 px wide; if there is no thumbnail or no URL, no
            // image is added.
            productItem.thumbnail?.imageWithMinimumWidth(1024, true)?.url?.let { addImage(WebImage(Uri.parse(it.toString()))) }
            putString(MediaMetadata.KEY_TITLE, productItem.name)
            putString(MediaMetadata.KEY_SUBTITLE, productItem.description)
        }
    }

    private fun buildGenericMediaMetadata(mediaItem: MediaItem): MediaMetadata {
        return MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            val artworkUrl = mediaItem.mediaMetadata.artworkUri
            // Only artwork whose URI text starts with "http" is added, which also matches "https"
            // and skips content: or file: URIs.
            if (artworkUrl?.toString()?.startsWith("http") == true) {
                addImage(WebImage(artworkUrl))
            }
            // Null title or subtitle ends up as the text "null" because of the templates.
            putString(MediaMetadata.KEY_TITLE, "${mediaItem.mediaMetadata.title}")
            putString(MediaMetadata.KEY_SUBTITLE, "${mediaItem.mediaMetadata.subtitle}")
        }
    }

    /**
     * Keys used for the request-metadata extras (licenseUrl, productItem) and for the entries
     * written into the JSON custom data.
     */
    companion object {
        const val TAG = "VideoStoreMediaItemConverter"
        const val KEY_SOURCE_URL = "sourceUrl"
        const val KEY_LICENSE_URL = "licenseUrl"
        const val KEY_PRODUCT_ITEM = "productItem"
        const val KEY_PRODUCT_ITEM_ID = "productItemId"
        const val KEY_TEXT_TRACK_ID = "textTrackId"
        const val KEY_VERSION_CODE = "versionCode"
        const val KEY_PLATFORM = "platform"
    }
}
