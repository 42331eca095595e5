/*
 * Section headings for the settings list, each holding its shown title.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

enum class NotificationSettingHeading(val displayName: String) {
    Activity("Activity"),
    Watchlist("Watchlist"),
    VideoStore("Video Store"),
    General("General")
}
