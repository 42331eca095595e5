/*
 * Holds an id and an analytic string, serializable by both kotlinx and java.io.
 */
package com.zalsanex.zalsanex.model

import kotlinx.serialization.Serializable

@Serializable
data class ZalsanexSocial(
    val zalsanexId: String,
    val analytic: String
) : java.io.Serializable
