/*
 * Review event that carries the new subscription state.
 */
package com.zalsanex.zalsanex.ui.activities.review

class ReviewSubscriptionChanged(val isSubscribed: Boolean) : ReviewViewEvent()
