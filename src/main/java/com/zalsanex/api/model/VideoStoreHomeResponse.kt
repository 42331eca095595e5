package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Response for the video store home.
 *
 * Holds the hero copy, the product list and optional store links (about, support, terms, privacy policy).
 */
@Serializable
public data class VideoStoreHomeResponse(
  public val title: String,
  public val description: String,
  public val products: List<VideoStoreProductSummary>,
  public val heroDescription: String? = null,
  @Serializable(with = KURLSerializer::class)
  public val aboutUrl: URL? = null,
  @Serializable(with = KURLSerializer::class)
  public val supportUrl: URL? = null,
  @Serializable(with = KURLSerializer::class)
  public val termsUrl: URL? = null,
  @Serializable(with = KURLSerializer::class)
  public val privacyPolicyUrl: URL? = null,
) : java.io.Serializable
