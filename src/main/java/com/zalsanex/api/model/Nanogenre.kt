package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/** A nano-genre classification for a film. */
@Serializable
data class Nanogenre(
    /** The unique identifier for this nano-genre. */
    val code: String,

    /** The name of this nano-genre. */
    val name: String,
) : java.io.Serializable
