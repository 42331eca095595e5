/*
 * Holds type, tag code and raw tag, serializable by kotlinx serialization and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TagDeleteRequest(val type: String, val tagCode: String, val rawTag: String ): java.io.Serializable
