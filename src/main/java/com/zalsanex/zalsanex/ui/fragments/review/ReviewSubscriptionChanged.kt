/*
 * Event carrying the review's new subscription state.
 */
package com.zalsanex.zalsanex.ui.fragments.review

class ReviewSubscriptionChanged(val isSubscribed: Boolean) : ReviewViewEvent()
