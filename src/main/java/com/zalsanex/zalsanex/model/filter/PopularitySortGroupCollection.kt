/*
 * Groups sort options for a single request sort type under one fixed title, and can be serialized
 * through both kotlinx and Java serialization.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort

import kotlinx.serialization.Serializable

@Serializable
class PopularitySortGroupCollection<S : PaginatedRequestSort>(
    val title: Title,
    val options: List<SortGroup<S>>,
) : java.io.Serializable {

    enum class Title(val label: String) {
        Film("Film"),
        Member("Member"),
        Review("Review"),
        List("List"),
    }

    /**
     * Returns the title's fixed label, so Title.Review gives "Review".
     */
    val titleLabel get() = title.label
}
