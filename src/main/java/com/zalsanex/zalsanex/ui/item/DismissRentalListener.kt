/*
 * A callback that receives a rental's product id and its expiry in milliseconds.
 */
package com.zalsanex.zalsanex.ui.item

fun interface DismissRentalListener {
    fun dismiss(productId: String, expiryMs: Long)
}
