/*
 * Fixed social link record, serializable through kotlinx.serialization and java.io.
 */
package com.zalsanex.zalsanex.model

import kotlinx.serialization.Serializable

@Serializable
class Social(
    val title: String,
    val url: String,
    val analytic: String,
) : java.io.Serializable
