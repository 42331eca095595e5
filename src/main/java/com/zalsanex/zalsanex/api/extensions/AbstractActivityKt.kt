/*
 * Turns an AbstractActivity into the IAbstractActivity it wraps, so callers can read any activity
 * through one common type instead of matching each subtype themselves. The getter keeps no state
 * and runs its type check on every read. The Unknown case gives null. The file-level JvmName sets
 * the name of the Java class that holds the generated getter.
 */
@file:JvmName("AbstractActivityKt")

package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.AbstractActivity
import com.zalsanex.api.model.IAbstractActivity

/**
 * The result is nullable because of the Unknown case, so callers must handle null before using the
 * activity.
 */
val AbstractActivity.value: IAbstractActivity?
    get() {
        // This when has no else branch, so the compiler accepts it as an expression only while it
        // covers every subtype. Adding a subtype to AbstractActivity therefore needs a matching
        // branch here.
        return when (this) {
            is AbstractActivity.Unknown                     -> null
            is AbstractActivity.CombinedIncomingActivity    -> this.value
            is AbstractActivity.CombinedPersonActivity      -> this.value
            is AbstractActivity.DiaryEntryActivity          -> this.value
            is AbstractActivity.FilmLikeActivity            -> this.value
            is AbstractActivity.FilmRatingActivity          -> this.value
            is AbstractActivity.FilmWatchActivity           -> this.value
            is AbstractActivity.FollowActivity              -> this.value
            is AbstractActivity.ListActivity                -> this.value
            is AbstractActivity.ListCommentActivity         -> this.value
            is AbstractActivity.ListLikeActivity            -> this.value
            is AbstractActivity.ProductionLikeActivity      -> this.value
            is AbstractActivity.ProductionRatingActivity    -> this.value
            is AbstractActivity.ProductionWatchActivity     -> this.value
            is AbstractActivity.ProductionWatchlistActivity -> this.value
            is AbstractActivity.ReviewActivity              -> this.value
            is AbstractActivity.ReviewCommentActivity       -> this.value
            is AbstractActivity.ReviewLikeActivity          -> this.value
            is AbstractActivity.ReviewResponseActivity      -> this.value
            is AbstractActivity.StoryActivity               -> this.value
            is AbstractActivity.StoryCommentActivity        -> this.value
            is AbstractActivity.StoryLikeActivity           -> this.value
            is AbstractActivity.WatchlistActivity           -> this.value
        }
    }
