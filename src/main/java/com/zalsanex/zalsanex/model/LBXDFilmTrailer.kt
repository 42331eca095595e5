/*
 * Serializable value holding a trailer's id and URL, both required.
 */
package com.zalsanex.zalsanex.model

import java.io.Serializable

data class LBXDFilmTrailer(
    val id: String,
    val url: String,
) : Serializable
