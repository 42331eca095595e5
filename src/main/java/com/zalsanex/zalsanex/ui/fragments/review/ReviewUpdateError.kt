/*
 * Event carrying the error from a failed review update.
 */
package com.zalsanex.zalsanex.ui.fragments.review

data class ReviewUpdateError(val error: Throwable) : ReviewViewEvent()
