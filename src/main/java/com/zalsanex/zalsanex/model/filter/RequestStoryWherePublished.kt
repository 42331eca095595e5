/*
 * Declares a story filter choosing any, published or not published stories, with labels Public and
 * Private.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.StoriesWhere

interface RequestStoryWherePublished : RequestFilter {
    var published: Published

    enum class Published(
        val label: String,
        val value: StoriesWhere? = null,
    ) {
        /**
         * Only All has a null StoriesWhere value.
         */
        All("Any"),
        Yes("Public", StoriesWhere.Published),
        No("Private", StoriesWhere.NotPublished),
    }
}
