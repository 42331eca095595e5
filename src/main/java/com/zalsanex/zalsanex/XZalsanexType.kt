/*
 * Classifies a target into a closed set of kinds: content kinds with an id (articles and stories
 * also carry a url), data-free interactions, or Unknown holding the raw url. Sealing lets a when
 * over them be exhaustive.
 */
package com.zalsanex.zalsanex

import com.zalsanex.api.model.ContributionType

sealed interface XZalsanexType {

    sealed interface ContentTypes : XZalsanexType {
        /**
         * contributionType is nullable, unlike every other field here.
         */
        data class Contributor(val id: String, val contributionType: ContributionType?) : ContentTypes
        data class Film(val id: String) : ContentTypes
        data class FilmCollection(val id : String): ContentTypes
        data class List(val id: String) : ContentTypes
        data class Member(val id: String) : ContentTypes
        data class LogEntry(val id: String) : ContentTypes
        data class Article(val id: String, val url: String) : ContentTypes
        data class Story(val id: String, val url: String) : ContentTypes
        data class VideoStoreCollection(val id: String) : ContentTypes
        data class VideoStoreProduct(val id: String) : ContentTypes
        data object VideoStoreHome : ContentTypes
    }

    sealed interface InteractionTypes : XZalsanexType {
        data object AddList : InteractionTypes
        data object AddLogEntry : InteractionTypes
    }

    /**
     * Lies outside both sub-interfaces, so handling only those leaves this case uncovered.
     */
    data class Unknown(val url: String) : XZalsanexType
}
