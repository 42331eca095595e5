package com.zalsanex.zalsanex.ui.activities

/**
 * Carries the throwable from a failed popular request to the view.
 */
data class PopularAPIRequestFailed(val error: Throwable): PopularViewEvent()
