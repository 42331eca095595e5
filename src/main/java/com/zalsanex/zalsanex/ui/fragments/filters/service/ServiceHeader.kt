/*
 * A section heading whose id is its title, so same-titled headers share an id.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

data class ServiceHeader(
    val title: String
) : FilterServiceItem("ServiceHeader-$title")
