/*
 * Pairs a list identifier with an additions count, serializable by kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable data class ListAddition(
    val list: ListIdentifier,
    val additions: Int
) : java.io.Serializable
