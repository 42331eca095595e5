/*
 * Converts push-notification payloads, which are string maps built for example from a Bundle with
 * toMap, into app destinations. toRoute produces a Route for in-app navigation, and
 * notificationIntent produces an Intent for MainActivity. Each one first resolves the type by
 * exact match of the "notification.type" value against the NotificationType keys, and then reads
 * the id key that belongs to that type. The key constants are the shared vocabulary between the
 * incoming payload and the extras written onto the intent.
 */
package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.ui.navigation.Route

object NotificationsHelper {
    /**
     * The same names are read from the payload and written as intent extras, so whatever reads the
     * intent looks up these keys.
     */
    const val NOTIFICATION_TYPE : String = "notification.type"
    const val FROM_NAME: String = "from.name"
    const val FROM_LID: String = "from.lid"
    const val FOLLOWEE_NAME: String = "followee.name"
    const val FOLLOWEE_LID: String = "followee.lid"
    const val TO_NAME: String = "to.name"
    const val TO_LID: String = "to.lid"
    const val OWNER_LID: String = "owner.lid"
    const val FILM_LID: String = "film.lid"
    const val REVIEW_LID: String = "review.lid"
    const val LIST_LID: String = "list.lid"
    const val STORY_LID: String = "story.lid"
    const val LIKER_LID: String = "liker.lid"
    /**
     * Read only by the NEW_FOLLOWER branches of both conversions.
     */
    private const val FOLLOWER_LID: String = "follower.lid"
    const val NOTIFICATION_LID: String = "lid"
    const val NOTIFICATION_URL: String = "url"
    const val FOLLOWER_NAME: String = "follower.name"
    const val FROM_FRIEND: String = "from.friend"

    /**
     * The type of notification that was sent. Can be one of the following:
     * - "Comment" - A comment was made on a review, list, or story.
     */
    const val TYPE_COMMENTS: String = "Comment"

    /**
     * - "ReviewLike" - A review was liked.
     */
    const val TYPE_REVIEW_LIKE: String = "ReviewLike"

    /**
     * - "ListLike" - A list was liked.
     */
    const val TYPE_LIST_LIKE: String = "ListLike"

    /**
     * - "NewFollower" - A new follower was gained.
     */
    const val TYPE_NEW_FOLLOWER: String = "NewFollower"

    /**
     * - "OpenUrl" - A URL should be opened.
     */
    const val TYPE_OPEN_URL: String = "OpenUrl"

    /**
     * - "OpenLid" - A lid should be opened.
     */
    const val TYPE_OPEN_LID: String = "OpenLid"

    /**
     * Enumeration of possible notification types
     */
    enum class NotificationType(val key: String) {
        /**
         * Keys are matched exactly and case-sensitively, so a type string not listed here counts
         * as unknown in both conversions.
         */
        COMMENTS(TYPE_COMMENTS),
        REVIEW_LIKE(TYPE_REVIEW_LIKE),
        LIST_LIKE(TYPE_LIST_LIKE),
        /**
         * The only type whose key has no public constant.
         */
        STORY_LIKE("StoryLike"),
        NEW_FOLLOWER(TYPE_NEW_FOLLOWER),
        OPEN_URL(TYPE_OPEN_URL),
        OPEN_LID(TYPE_OPEN_LID)
    }

    /**
     * Extension function to convert a Bundle to a Map<String, String>,
     * keeping only the entries with string values.
     */
    fun Bundle.toMap(): Map<String, String> {
        // An entry is kept only when getString returns a value, so entries holding non-String
        // values are dropped, and an id sent as a number would not appear in the map.
        val map = mutableMapOf<String, String>()
        keySet().forEach { key ->
            getString(key)?.let { value ->
                map[key] = value
            }
        }
        return map
    }

    /**
     * Extension function to convert a Map<String, String>
     * to a `Route` type. This is useful for converting push notification data
     * into something usable within the App.
     */
    fun Map<String, String>.toRoute(): Route? {
        // A missing or unknown type returns null at once, before any id is read.
        val type = NotificationType.entries.find {
            it.key == this[NOTIFICATION_TYPE]
        } ?: return null

        return when (type) {
            NotificationType.COMMENTS -> {
                // The keys are checked in the order review, list, story, and the first one present
                // wins; for example, a payload holding both list.lid and story.lid routes to the
                // list.
                when {
                    this.containsKey(REVIEW_LID) -> {
                        val lid = this[REVIEW_LID] ?: return null
                        // Comment routes pass true as a second argument, while the like routes
                        // below use the default.
                        Route.LogEntry(lid, true)
                    }

                    this.containsKey(LIST_LID) -> {
                        val lid = this[LIST_LID] ?: return null
                        Route.List(lid, true)
                    }

                    this.containsKey(STORY_LID) -> {
                        val lid = this[STORY_LID] ?: return null
                        Route.Story(lid, showLatestComments = true)
                    }

                    else -> null
                }
            }

            NotificationType.REVIEW_LIKE -> {
                val lid = this[REVIEW_LID] ?: return null
                Route.LogEntry(lid)
            }

            NotificationType.LIST_LIKE -> {
                val lid = this[LIST_LID] ?: return null
                Route.List(lid)
            }

            NotificationType.STORY_LIKE -> {
                val lid = this[STORY_LID] ?: return null
                Route.Story(lid)
            }

            // The follower's id comes from follower.lid, not from from.lid.
            NotificationType.NEW_FOLLOWER -> {
                val lid = this[FOLLOWER_LID] ?: return null
                Route.Member(lid)
            }

            NotificationType.OPEN_URL -> {
                val url = this[NOTIFICATION_URL] ?: return null
                Route.Web(url)
            }

            NotificationType.OPEN_LID -> {
                val lid = this[NOTIFICATION_LID] ?: return null
                // The lid is turned into a web address and opened as a Web route rather than a
                // screen route.
                val boxdItURL = SharingHelper.boxdItURLFromLid(lid)
                Route.Web(boxdItURL)
            }
        }
    }

    /**
     * Converts a push notification's data
     * into an app destination `Intent`.
     *
     * @param context The context used to create the intent.
     */
    fun notificationIntent(data: Map<String, String>, context: Context): Intent? {
        Log.d("NoteMessService", "Converting notification data to intent - data: $data")

        val notificationType = data["notification.type"]

        // A null here means a missing or unknown type, which skips every branch below.
        val type = NotificationType.entries.find {
            it.key == notificationType
        }

        // The lambda is inlined, so each return leaves the whole function; this means the fallback
        // at the end runs only when the type is null.
        type?.let {
            when (it) {
                NotificationType.COMMENTS -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("notification.type", data["notification.type"])
                    // SINGLE_TOP lets a MainActivity already at the top receive the intent instead
                    // of a new instance being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    // Uses the same precedence as toRoute; when none of the keys is present the
                    // result is null, whereas an unknown type gets the bare fallback intent.
                    when {
                        data.containsKey(REVIEW_LID) -> {
                            intent.putExtra(REVIEW_LID, data[REVIEW_LID])
                            intent.putExtra("showLatestComments", true)
                            return intent
                        }

                        data.containsKey(LIST_LID) -> {
                            intent.putExtra(LIST_LID, data[LIST_LID])
                            intent.putExtra("showLatestComments", true)
                            return intent
                        }

                        data.containsKey(STORY_LID) -> {
                            intent.putExtra(STORY_LID, data[STORY_LID])
                            intent.putExtra("showLatestComments", true)
                            return intent
                        }

                        else -> return null
                    }
                }

                NotificationType.REVIEW_LIKE -> {
                    val intent = Intent(context, MainActivity::class.java)
                    // When the key is absent an intent is still returned with a null extra,
                    // whereas toRoute returns null in that case.
                    intent.putExtra(REVIEW_LID, data[REVIEW_LID])
                    intent.putExtra("notification.type", data["notification.type"])
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    return intent
                }

                NotificationType.LIST_LIKE -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra(LIST_LID, data[LIST_LID])
                    intent.putExtra("notification.type", data["notification.type"])
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    return intent
                }

                NotificationType.STORY_LIKE -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra(STORY_LID, data[STORY_LID])
                    intent.putExtra("notification.type", data["notification.type"])
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    return intent
                }

                NotificationType.NEW_FOLLOWER -> {
                    val intent = Intent(context, MainActivity::class.java)
                    // Written under the literal key because FOLLOWER_LID is private.
                    intent.putExtra("follower.lid", data[FOLLOWER_LID])
                    intent.putExtra("notification.type", data["notification.type"])
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    return intent
                }

                // The two URL types carry the address as intent data rather than extras, set no
                // flags, and return null when their key is absent.
                NotificationType.OPEN_URL -> {
                    val url = data[NOTIFICATION_URL] ?: return null
                    val intent = Intent(context, MainActivity::class.java)
                    intent.data = Uri.parse(url)
                    return intent
                }

                NotificationType.OPEN_LID -> {
                    val lid = data[NOTIFICATION_LID] ?: return null
                    val intent = Intent(context, MainActivity::class.java)
                    intent.data = Uri.parse(SharingHelper.boxdItURLFromLid(lid))
                    return intent
                }
            }
        }

        // Opens MainActivity with no destination.
        return Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
