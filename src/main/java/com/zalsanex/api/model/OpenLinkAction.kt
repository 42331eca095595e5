/*
 * Implements ICtaAction with a single URL, converted through KURLSerializer because
 * kotlinx.serialization has no built-in java.net.URL serializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

@Serializable
data class OpenLinkAction(
    @Serializable(with = KURLSerializer::class)
    val url: URL,
) : ICtaAction, java.io.Serializable
