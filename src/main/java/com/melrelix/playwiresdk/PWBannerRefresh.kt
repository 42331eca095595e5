package com.melrelix.playwiresdk

/**
 * Banner refresh times in seconds; a null time turns that kind of refresh off.
 */
data class PWBannerRefresh(val autoTime: Int?, val manualTime: Int?, val manualCount: Int?)
