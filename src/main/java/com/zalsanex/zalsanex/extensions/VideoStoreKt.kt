/*
 * True only for non-null strings that start with "video-store".
 */
package com.zalsanex.zalsanex.extensions

fun String?.isVideoStore(): Boolean = this?.startsWith("video-store") ?: false
