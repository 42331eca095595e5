package com.zalsanex.zalsanex.model.tmdb

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** A TMDB person record; only the profile image path is read. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Person(
    @JsonProperty("profile_path") val profilePath: String? = null,
)
