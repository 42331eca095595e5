/*
 * Defines serializable headings, each carrying its display label: three fixed headings plus
 * Member, whose label is the name passed through possessified followed by " Account".
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import com.zalsanex.zalsanex.helpers.possessified
import kotlinx.serialization.Serializable

@Serializable
sealed class HeadingType(val label: String) {
    @Serializable
    data object Account : HeadingType("Your Account")

    @Serializable
    data object Appearance : HeadingType("Appearance")

    @Serializable
    data object Content :
        HeadingType("Content")

    @Serializable
    data class Member(val name: String) : HeadingType("${name.possessified} Account")
}
