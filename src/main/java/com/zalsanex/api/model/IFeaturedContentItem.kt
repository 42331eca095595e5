package com.zalsanex.api.model

import java.net.URL

/**
 * A featured content item.
 *
 * @param trackingUrl          A tracking URL to pixel load when this banner is visited.
 * @param secondaryTrackingUrl A tracking URL to pixel load when this banner is visited.
 * @param posterUrl            The URL of the poster image, if the tile contains a poster.
 * @param poster               (optional) A set of images for the poster of the featured content.
 * @param thumbnail            A set of images for the thumbnail for this item, or any relevant entity's profile
 *                             picture.
 * @param title                The title or name of the featured content.
 * @param subtitle             A secondary subtitle for this featured item that further elaborates on the featured
 *                             content.
 * @param captionLBML          An LBML caption for the featured content item, where applicable.
 */
interface IFeaturedContentItem {
    val poster: Image
    val thumbnail: Image
    /**
     * Meaningful only when the tile contains a poster.
     */
    val posterUrl: URL?
    val subtitle: String?
    val title: String
    /**
     * LBML markup, present only where a caption applies.
     */
    val captionLBML: String?
    /**
     * Both tracking URLs are pixel-loaded when the banner is visited, so load this one and
     * secondaryTrackingUrl.
     */
    val trackingUrl: URL?
    val secondaryTrackingUrl: URL?
}
