/*
 * The shared base of every filter row, giving each a string id and a numeric list id.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.zalsanex.util.FragCell

sealed class FilterServiceItem(val id: String) : FragCell {
    override val identifier: String = id
    /**
     * The numeric id is the string id's hashCode, so equal ids always share it.
     */
    override val listIdentifier: Long = id.hashCode().toLong()
}
