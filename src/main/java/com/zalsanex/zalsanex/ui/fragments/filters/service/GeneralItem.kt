/*
 * A filter row for one GeneralOption; its id is the ordinal as text, so ordinal 0 gives id "0".
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.zalsanex.ui.item.GeneralOption

data class GeneralItem(
    val option: GeneralOption,
    val selected: Boolean
) : FilterServiceItem(option.ordinal.toString())
