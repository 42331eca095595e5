/*
 * Contract for cells that expose a read-only flag saying whether they are faded.
 */
package com.zalsanex.zalsanex.util

interface FadeWatchedCell {
    val faded: Boolean
}
