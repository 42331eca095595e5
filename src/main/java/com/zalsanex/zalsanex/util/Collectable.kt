/*
 * Keeps a nonce, token and item id together as one value compared by content.
 */
package com.zalsanex.zalsanex.util

data class Collectable(val nonce: String, val token: String, val itemId: String)
