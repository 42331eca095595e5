package com.zalsanex.api.model

import java.net.URL

/**
 * Video store playback response
 */
sealed interface IVideoStorePlaybackResponse {
    /**
     * The source of the video.
     */
    val source: URL

    /**
     * The fallback source of the video.
     */
    val fallbackSource: URL?
}
