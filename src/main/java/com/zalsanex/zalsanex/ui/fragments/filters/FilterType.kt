/*
 * Lists each filter a row can open or toggle, together with the label shown for it. The enum is
 * serializable, so its values can be encoded and decoded. Sort and SortByPopularity share the
 * label "Sort by", and ResetFilters is the value the reset row reports.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import kotlinx.serialization.Serializable

@Serializable
enum class FilterType(val label: String) {

    PosterMode("Custom posters"),

    FadeWatched("Fade watched films"),

    Sort("Sort by"),

    SortByPopularity("Sort by"),

    FilmPeriod("Year"),

    Genre("Genre"),

    Country("Country"),

    Language("Language"),

    Released("Released"),

    Customised("Posters"),

    CustomisedBackdrop("Backdrops"),

    PrivateNote("Private note"),

    FeatureLength("Length"),

    FilmTV("Film/TV"),

    Watched("Watched"),

    Watchlist("Watchlist"),

    Ownership("Ownership"),

    Service("Service"),

    FilmRelationshipStatus("Status"),

    Published("List visibility"),

    Rated("Rated"),

    TaggedBy("Tagged by"),

    ResetFilters("Reset filters"),
}
