/*
 * Closed set of tab identifiers, each a singleton object; because the class is sealed, a when over
 * TabMode can be exhaustive without an else branch.
 */
package com.zalsanex.zalsanex.ui.shared

sealed class TabMode {
    object All : TabMode()
    object Comments : TabMode()
    object Country : TabMode()
    object Diary : TabMode()
    object Everyone : TabMode()
    object Fans : TabMode()
    object Films : TabMode()
    object Friends : TabMode()
    object Genre : TabMode()
    object Incoming : TabMode()
    object Language : TabMode()
    object Liked : TabMode()
    /**
     * Inside TabMode the name List means this object, not kotlin.collections.List, and it is
     * separate from Lists.
     */
    object List : TabMode()
    object Lists : TabMode()
    object Nanogenres : TabMode()
    object Private : TabMode()
    object Public : TabMode()
    object Review : TabMode()
    object Reviews : TabMode()
    object SharedWithYou : TabMode()
    object Story : TabMode()
    object Stream : TabMode()
    object Themes : TabMode()
    object You : TabMode()
    object YourLists : TabMode()
}
