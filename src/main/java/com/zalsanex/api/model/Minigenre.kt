package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/** A mini-genre classification for a film. */
@Serializable
data class Minigenre(
    /** The unique identifier for this mini-genre. */
    val code: String,

    /** The name of this mini-genre. */
    val name: String,
) : java.io.Serializable
