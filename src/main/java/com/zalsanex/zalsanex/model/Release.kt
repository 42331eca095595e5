/*
 * Serializable record of one release: its ReleaseType, an optional country, language,
 * certification and note, and a required release date string.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.om.ACountry
import com.zalsanex.api.om.ALanguage

import java.io.Serializable

data class Release(
    val type: ReleaseType,
    val country: ACountry?,
    val language: ALanguage?,
    val certification: String?,
    val note: String?,
    val releaseDate: String,
) : Serializable
