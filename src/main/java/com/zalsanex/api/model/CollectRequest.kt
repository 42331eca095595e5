/*
 * Carries a collect request's optional nonce, token and item id.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let incoming JSON leave out any field without a decoding error.
 */
@Serializable
data class CollectRequest(
  val nonce: String? = null,
  val token: String? = null,
  val itemId: String? = null,
) : java.io.Serializable
