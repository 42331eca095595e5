package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A member's relationship to a film contributor; nothing reads its content.
 */
@Serializable
class FilmContributorRelationship : java.io.Serializable
