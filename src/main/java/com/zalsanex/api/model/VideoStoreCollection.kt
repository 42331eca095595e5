/*
 * Models one video store collection; providerUrl goes through KURLSerializer and defaults to null,
 * while every other field is required.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

@Serializable
data class VideoStoreCollection(
  val id: String,
  val name: String,
  val description: String,
  @Serializable(with = KURLSerializer::class) val providerUrl: URL? = null,
  val featured: Boolean,
): java.io.Serializable
