/*
 * Review view event carrying the review's new liked state.
 */
package com.zalsanex.zalsanex.ui.fragments.review

class ReviewLikedChanged(val isLiked: Boolean) : ReviewViewEvent()
