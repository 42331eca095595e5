/*
 * Declares one read-only string property that implementing cells must supply.
 */
package com.zalsanex.zalsanex.util

interface TrailingElementCell {
    val trailingElement: String
}
