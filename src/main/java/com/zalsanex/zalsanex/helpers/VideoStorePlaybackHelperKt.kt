/*
 * Defines a single file-private string constant named TAG.
 */
@file:JvmName("VideoStorePlaybackHelperKt")

package com.zalsanex.zalsanex.helpers

private const val TAG = "VideoStorePlaybackHelper"
