/*
 * Holds a service's id, name and optional icon URLs, which are converted through KURLSerializer.
 * The class can also be serialized with Java serialization.
 */
package com.zalsanex.api.model

import java.io.Serializable as JavaSerializable
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

@Serializable
data class Service(
    val id: String,
    val name: String,
    @Serializable(with = KURLSerializer::class) val icon: URL? = null,
    @Serializable(with = KURLSerializer::class) val largeIcon: URL? = null,
) : JavaSerializable
