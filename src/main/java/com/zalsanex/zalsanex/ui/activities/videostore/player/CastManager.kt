package com.zalsanex.zalsanex.ui.activities.videostore.player

/**
 * Log tag shared by code in this file.
 */
private const val TAG = "CastManager"
