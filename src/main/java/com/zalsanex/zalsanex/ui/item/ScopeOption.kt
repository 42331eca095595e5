/*
 * Lists two scope choices, each with its display title.
 */
package com.zalsanex.zalsanex.ui.item

enum class ScopeOption(val title: String) {
    INCLUDE_FILMS_YOU_OWN("Include films you own"),
    EXCLUDE_MATCHING_FILMS("Exclude matching films")
}
