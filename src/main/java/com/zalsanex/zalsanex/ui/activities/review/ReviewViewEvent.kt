/*
 * Sealed base type for events sent to the review view.
 */
package com.zalsanex.zalsanex.ui.activities.review

sealed class ReviewViewEvent
