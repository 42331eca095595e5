package com.zalsanex.zalsanex.ui.fragments.filters

import com.zalsanex.zalsanex.helpers.possessified
import kotlinx.serialization.Serializable

/**
 * Serializable so a heading can be stored and restored with the filter state.
 */
@Serializable
sealed class HeadingType(val label: String) {
    data object Account : HeadingType("Your Account")

    data object Appearance : HeadingType("Appearance")

    data object Content :
        HeadingType("Content")

    /**
     * The label is built once from the name when the heading is created.
     */
    data class Member(val name: String) : HeadingType("${name.possessified} Account")
}
