/*
 * Defines the notification preferences a user can toggle, split into a push set and an email set,
 * with each constant carrying the string resource for its label. Both kotlinx and Java
 * serialization are declared, and stringResId gives callers one label lookup whatever the channel.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import androidx.annotation.StringRes
import com.zalsanex.zalsanex.R
import kotlinx.serialization.Serializable

@Serializable
sealed interface NotificationSetting : java.io.Serializable {
    /**
     * Reads the label id from whichever enum this is; the when needs no else because only Push and
     * Email implement this sealed interface.
     */
    val stringResId: Int
        get() = when (this) {
            is Push -> _stringResId
            is Email -> _stringResId
        }

    enum class Push(@StringRes val _stringResId: Int) : NotificationSetting {
        NewFollowers(R.string.pref_new_follower),
        NewComments(R.string.pref_new_comments),
        NewLikesForYourReviews(R.string.pref_review_likes),
        NewLikesForYourLists(R.string.pref_list_likes),
        NewFilmsAvailableToStream(R.string.pref_films_available_stream),
        NewFilmsAvailableToRent(R.string.pref_films_available_rent),
        NewFilmsAvailableToBuy(R.string.pref_films_available_buy),
        VideoStoreSuggestions(R.string.pref_video_store_suggestions),
        VideoStoreExpiry(R.string.pref_video_store_expiry),
        PlatformAndAccountAlerts(R.string.pref_service_alerts),
        PartnerOffers(R.string.partner_messages),
        EditorialContent(R.string.pref_editorial)
    }

    /**
     * Several email constants reuse push label ids, e.g. NewFollowers points at pref_new_follower
     * in both, yet they are distinct types and never compare equal.
     */
    enum class Email(@StringRes val _stringResId: Int) : NotificationSetting {
        NewFollowers(R.string.pref_new_follower),
        NewComments(R.string.pref_new_comments),
        OnlyForMembersYouFollow(R.string.pref_followed_only),
        NewFilmsAvailableToStream(R.string.pref_films_available_stream),
        NewFilmsAvailableToRent(R.string.pref_films_available_rent),
        NewFilmsAvailableToBuy(R.string.pref_films_available_buy),
        VideoStoreSuggestions(R.string.pref_video_store_suggestions),
        VideoStoreExpiry(R.string.pref_video_store_expiry),
        CallSheet(R.string.pref_callSheet),
        Rushes(R.string.pref_weekly_summary),
        News(R.string.pref_news),
        ShelfLife(R.string.pref_shelf_life),
        BestInShow(R.string.pref_best_in_show),
        PartnerOffers(R.string.partner_messages)
    }
}
