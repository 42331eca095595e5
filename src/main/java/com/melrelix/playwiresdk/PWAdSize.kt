package com.melrelix.playwiresdk

/**
 * A width and height in dp; compared by value.
 */
data class PWAdSize(val width: Int, val height: Int)
