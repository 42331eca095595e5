package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * As java.io.Serializable, writing this object also requires Link to be serializable.
 */
@Serializable
data class ProductionLinks(val links: List<Link>) : java.io.Serializable
