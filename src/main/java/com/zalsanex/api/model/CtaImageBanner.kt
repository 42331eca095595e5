/*
 * Call-to-action image banner with narrow and wide images and alt text.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class CtaImageBanner(
  val bannerNarrow: Image,
  val bannerWide: Image,
  val altText: String,
): ICtaComponent, java.io.Serializable
