package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Metadata entry of a film contributions response; nothing reads its content.
 */
@Serializable
class FilmContributorMetadata : java.io.Serializable
