/*
 * Closed base type for events sent from review screens.
 */
package com.zalsanex.zalsanex.ui.fragments.review

sealed class ReviewViewEvent
