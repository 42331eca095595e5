/*
 * Holds one pronoun set; no field has a default, so kotlinx decoding fails if any field is
 * missing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Pronoun(
    val id: String,
    val label: String,
    val subjectPronoun: String,
    val objectPronoun: String,
    val possessiveAdjective: String,
    val possessivePronoun: String,
    val reflexive: String,
) : java.io.Serializable
