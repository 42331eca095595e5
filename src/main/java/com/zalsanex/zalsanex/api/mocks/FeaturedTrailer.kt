/*
 * Builds fixed FeaturedTrailer values by decoding JSON literals with the default kotlinx Json
 * instance, exposed as extension properties on the companion so callers write
 * FeaturedTrailer.pikeRiver. Each property is a getter, not a stored value, so every read parses
 * the text again and returns a new object, and nothing is cached or shared between reads. Because
 * the parse runs at access time, a literal that no longer matches the model fails with a
 * SerializationException at the call site rather than when the file loads. Both literals carry
 * three 16:9 thumbnail sizes (320, 640 and 1280 wide) and three 2:3 poster sizes (150, 300 and 600
 * wide), listed smallest first.
 */
package com.zalsanex.zalsanex.api.mocks

import com.zalsanex.api.model.FeaturedTrailer
import kotlinx.serialization.json.Json

/**
 * This record is the richer caption case: it holds a span, an anchor and &nbsp; entities as raw
 * text. Inside the Kotlin raw string the sequence backslash-quote stays two characters, which JSON
 * then reads as an escaped quote, so the decoded caption has plain double quotes around the class
 * and href values. trimIndent strips the shared leading spaces, but JSON ignores that whitespace
 * anyway, so it only changes the text if it is logged or compared. The decode keeps the caption
 * exactly as written and does not interpret the markup.
 */
val FeaturedTrailer.Companion.pikeRiver: FeaturedTrailer
    get() = Json.decodeFromString(
        """
        {
          "title": "Spotlight",
          "subtitle": "Pike River",
          "captionLBML": "Starring Melanie Lynskey and Robyn Malcolm <span class=\"point\">·</span> <a href=\"https://google.com\">In&nbsp;cinemas&nbsp;now</a>",
          "thumbnail": {
            "sizes": [
              {
                "width": 320,
                "height": 180,
                "url": "https://a.ltrbxd.com/resized/sm/upload/a9/l7/mh/0z/PIKE%20RIVER_NZ%202025-0-320-0-180-crop.jpg?v=d1ea979f05"
              },
              {
                "width": 640,
                "height": 360,
                "url": "https://a.ltrbxd.com/resized/sm/upload/a9/l7/mh/0z/PIKE%20RIVER_NZ%202025-0-640-0-360-crop.jpg?v=d1ea979f05"
              },
              {
                "width": 1280,
                "height": 720,
                "url": "https://a.ltrbxd.com/resized/sm/upload/a9/l7/mh/0z/PIKE%20RIVER_NZ%202025-0-1280-0-720-crop.jpg?v=d1ea979f05"
              }
            ]
          },
          "poster": {
            "sizes": [
              {
                "width": 150,
                "height": 225,
                "url": "https://a.ltrbxd.com/resized/sm/upload/mm/zp/go/6m/NZ_PikeRiver_Zalsanex-Spotlight-Spot_1000x1500px%20(1)-0-150-0-225-crop.jpg?v=21a3878af8"
              },
              {
                "width": 300,
                "height": 450,
                "url": "https://a.ltrbxd.com/resized/sm/upload/mm/zp/go/6m/NZ_PikeRiver_Zalsanex-Spotlight-Spot_1000x1500px%20(1)-0-300-0-450-crop.jpg?v=21a3878af8"
              },
              {
                "width": 600,
                "height": 900,
                "url": "https://a.ltrbxd.com/resized/sm/upload/mm/zp/go/6m/NZ_PikeRiver_Zalsanex-Spotlight-Spot_1000x1500px%20(1)-0-600-0-900-crop.jpg?v=21a3878af8"
              }
            ]
          },
          "posterUrl": "https://boxd.it/cIE",
          "trackingUrl": "https://zalsanex.com/sm_stats_bug.do?o=im%3A953d2855-7c9a-446e-bd66-ace0b4afe7bc&a=api",
          "videoUrl": "https://customer-xxbwt7qxyk6c08xr.cloudflarestream.com/25907bf0407470b7a04bb3c853cd595c/manifest/video.m3u8"
        }
    """.trimIndent()
    )

/**
 * Same shape as pikeRiver, but the caption is a single paragraph element with no links or
 * entities. posterUrl and trackingUrl here are zalsanex paths rather than a short link, so the
 * two mocks cover both forms. The same strict decode applies: an undeclared key throws when this
 * is read.
 */
val FeaturedTrailer.Companion.videoStore: FeaturedTrailer
get() = Json.decodeFromString("""
    {
        "title": "Spotlight",
        "subtitle": "Video Store",
        "captionLBML": "<p>A rental store built for film discovery, curated for the Zalsanex community.</p>",
        "thumbnail": {
            "sizes": [{
                "width": 320,
                "height": 180,
                "url": "https://a.ltrbxd.com/resized/sm/upload/3a/a4/sk/pc/Featured%20Video%20Thumbnail-0-320-0-180-crop.jpg?v=8168793de2"
            }, {
                "width": 640,
                "height": 360,
                "url": "https://a.ltrbxd.com/resized/sm/upload/3a/a4/sk/pc/Featured%20Video%20Thumbnail-0-640-0-360-crop.jpg?v=8168793de2"
            }, {
                "width": 1280,
                "height": 720,
                "url": "https://a.ltrbxd.com/resized/sm/upload/3a/a4/sk/pc/Featured%20Video%20Thumbnail-0-1280-0-720-crop.jpg?v=8168793de2"
            }]
        },
        "poster": {
            "sizes": [{
                "width": 150,
                "height": 225,
                "url": "https://a.ltrbxd.com/resized/sm/upload/uq/8c/1h/vr/video%20store%20poster-0-150-0-225-crop.jpg?v=f722d44b7c"
            }, {
                "width": 300,
                "height": 450,
                "url": "https://a.ltrbxd.com/resized/sm/upload/uq/8c/1h/vr/video%20store%20poster-0-300-0-450-crop.jpg?v=f722d44b7c"
            }, {
                "width": 600,
                "height": 900,
                "url": "https://a.ltrbxd.com/resized/sm/upload/uq/8c/1h/vr/video%20store%20poster-0-600-0-900-crop.jpg?v=f722d44b7c"
            }]
        },
        "posterUrl": "https://zalsanex.com/im:28422d81-9c3c-4a39-9f06-70f8539a2ef9/action/poster-api/",
        "trackingUrl": "https://zalsanex.com/im:28422d81-9c3c-4a39-9f06-70f8539a2ef9/track",
        "videoUrl": "https://customer-xxbwt7qxyk6c08xr.cloudflarestream.com/589df70e74a097b27b54376209761fb3/manifest/video.m3u8"
    }
""".trimIndent())
