package com.zalsanex.zalsanex.ui.item

/**
 * Starts playback of a rented item, given its item id and product id.
 */
fun interface WatchFilmListener {
    /**
     * As a fun interface it can be passed as a lambda taking the item id and the product id.
     */
    fun watch(itemId: String, productId: String)
}
