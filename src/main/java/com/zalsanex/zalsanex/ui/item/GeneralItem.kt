/*
 * Pairs a GeneralOption with its selection state, keyed by the option's ordinal.
 */
package com.zalsanex.zalsanex.ui.item

data class GeneralItem(val option: GeneralOption, val selected: Boolean) : FilterServiceItem(option.ordinal.toString())
