/*
 * Holds a unit's width and height, with shared zero and 320 by 50 instances.
 */
package com.melrelix.playwiremobile.config

data class PMConfigUnitSize (
    val width: Int,
    val height: Int
) {
    companion object Default {
        val zero = PMConfigUnitSize(
            width = 0,
            height = 0
        )

        val _320x50 = PMConfigUnitSize(
            width = 320,
            height = 50
        )
    }
}
