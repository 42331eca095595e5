/*
 * Sealed base for fetch events; each carries a settable handled flag starting false.
 */
package com.zalsanex.zalsanex.util

sealed class FetchLidEvent(var handled: Boolean = false)
