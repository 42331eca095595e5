package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.net.Uri
import android.util.Log
import androidx.media3.cast.MediaItemConverter
import androidx.media3.common.MediaItem
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.util.getSafeSerializable
import org.json.JSONObject

class VideoStoreMediaItemConverter : MediaItemConverter {
    /**
     * Read each time an item is converted, so set it before the cast player converts the item for
     * the track to reach the receiver.
     */
    var selectedTextTrack: Int = 0

    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
        Log.d(TAG, "toMediaQueueItem from $mediaItem")
        // A missing request URI becomes the text "null" rather than failing.
        val sourceUrl = mediaItem.requestMetadata.mediaUri.toString()
        
        Log.d(TAG, "starting conversion of mediaItem $mediaItem for chromecast")
        
        // Extract DRM license URL
        val licenseUrl = mediaItem.requestMetadata.extras?.getString(KEY_LICENSE_URL)
        
        // Extract VideoStoreProductItem from extras (for metadata display)
        val productItem = mediaItem.requestMetadata.extras?.getSafeSerializable(
            KEY_PRODUCT_ITEM,
            VideoStoreProductItem::class.java
        )
        
        // Build rich MediaMetadata from VideoStoreProductItem when available
        val metadata = productItem?.let { 
            buildMediaMetadata(it) 
        } ?: buildGenericMediaMetadata(mediaItem) // Fallback to basic MediaItem metadata
        
        // Build customData with DRM info and product item info
        val customDataMap = mutableMapOf<String, Any?>(
            KEY_SOURCE_URL to sourceUrl,
        )
        
        // Add license URL if present
        licenseUrl?.let { 
            customDataMap[KEY_LICENSE_URL] = it
        }
        
        // Add productItem ID for reference
        productItem?.id?.let {
            customDataMap[KEY_PRODUCT_ITEM_ID] = it
        }

        // Always sent, even when no track was chosen, so the receiver sees 0 by default.
        customDataMap[KEY_TEXT_TRACK_ID] = selectedTextTrack
        customDataMap[KEY_VERSION_CODE] = 520
        customDataMap[KEY_PLATFORM] = "Android"
        
        // Entries with null values, like the license or product id, are only present when set, so
        // the receiver must handle their absence.
        val customData = JSONObject(customDataMap)

        val mediaInfo =
            MediaInfo
                .Builder(sourceUrl)
                .setMetadata(metadata)
                .setCustomData(customData)
                .setContentType("application/dash+xml")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .build()

        return MediaQueueItem.Builder(mediaInfo).build()
    }

    override fun toMediaItem(item: MediaQueueItem): MediaItem {
        Log.d(TAG, "toMediaItem from $item")
        // Only the URI and mime type survive the round trip; metadata, extras and custom data are
        // dropped.
        return MediaItem
            .Builder()
            .setUri(item.media?.contentId)
            .setMimeType(item.media?.contentType)
            .build()
    }
    
    /**
     * Builds rich MediaMetadata from VideoStoreProductItem.
     * Includes title, subtitle, and thumbnail for display in cast controller.
     */
    private fun buildMediaMetadata(productItem: VideoStoreProductItem): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        
        // Set title
        metadata.putString(MediaMetadata.KEY_TITLE, productItem.name)
        
        // Set subtitle/description
        metadata.putString(MediaMetadata.KEY_SUBTITLE, productItem.description)
        
        // Add thumbnail/image from VideoStoreProductItem
        productItem.thumbnail?.let { thumbnail ->
            // Request at least 1024px wide
            val highResImage = thumbnail.imageWithMinimumWidth(1024, true)
            // A thumbnail with no image meeting the width adds no artwork rather than a smaller
            // one.
            highResImage?.url?.let { url ->
                metadata.addImage(WebImage(Uri.parse(url.toString())))
            }
        }
        
        return metadata
    }

    /**
     * Builds basic MediaMetadata from MediaItem when productItem is not available.
     */
    private fun buildGenericMediaMetadata(mediaItem: MediaItem): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        
        // Set title safely from MediaItem
        metadata.putString(MediaMetadata.KEY_TITLE, mediaItem.mediaMetadata.title.toString())
        
        // Set subtitle safely
        metadata.putString(MediaMetadata.KEY_SUBTITLE, mediaItem.mediaMetadata.subtitle.toString())
        
        // Add thumbnail/image from MediaItem
        mediaItem.mediaMetadata.artworkUri?.let { 
            // Basic check to ensure it's potentially a valid web URL for Cast
            if (it.toString().startsWith("http")) {
                metadata.addImage(WebImage(it))
            }
        }
        
        return metadata
    }

    companion object {
        const val TAG = "VideoStoreMediaItemConverter"
        const val KEY_SOURCE_URL = "sourceUrl"
        const val KEY_PRODUCT_ITEM = "productItem"
        const val KEY_PRODUCT_ITEM_ID = "productItemId"
        const val KEY_TEXT_TRACK_ID = "textTrackId"
        const val KEY_LICENSE_URL = "licenseUrl"
        const val KEY_PLATFORM = "platform"
        const val KEY_VERSION_CODE = "versionCode"
    }
}
