/*
 * Implements ICtaAction with one field, modalContentUrl, converted through KURLSerializer and also
 * serializable through java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

@Serializable
data class OpenWebModalAction(
    @Serializable(with = KURLSerializer::class)
    val modalContentUrl: URL,
) : ICtaAction, java.io.Serializable
