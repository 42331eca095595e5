/*
 * Models the analytics events the app sends to Firebase Analytics as a sealed hierarchy. Each
 * event object carries its ids, gives its parameters through bundle() and its name through
 * eventName(), and log() sends both together. Sending happens only when the stored privacy choices
 * allow analytics. Nested sealed groups for films, lists, members and reviews each put their
 * shared id in the bundle, and subtypes that need more call super.bundle() and add keys to it.
 * Parameter key constants and the one FirebaseAnalytics instance sit in the companion and are
 * shared by all events.
 */
package com.zalsanex.zalsanex.helpers

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.ZalsanexApplication

sealed class TrackEvent {

    companion object {
        /**
         * This instance is fetched once and reused by every log() call.
         */
        private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
        private const val FILM_ID = "film_id"
        private const val REVIEW_ID = "review_id"

        private const val RATING = "rating"
        private const val SIGN_UP_METHOD = "method"
        private const val SEARCH_TERM = "search_term"
        private const val SEARCH_MODE = "search_mode"
        private const val LIST_ID = "list_id"
        private const val MEMBER_ID = "member_id"
        private const val TYPE = "type"
    }

    fun log() {
        // A missing privacy choice, a null state or analyticsAllowed set to false all fail this
        // comparison with true. Nothing is sent unless consent is positively recorded.
        if (ZalsanexApplication.getPrivacyChoices()?.state?.value?.analyticsAllowed == true) {
            // Trailer plays are never sent, even with consent, so their "play_trailer" name in
            // eventName() is not reached from here.
            if (this is Film.PlayTrailer) return
            firebaseAnalytics.logEvent(
                eventName(),
                bundle()
            )
        }
    }

    /**
     * Every branch below overrides this, so each event is logged with at least one parameter.
     */
    open fun bundle(): Bundle? = null

    /**
     * Film events share the film_id key. For example, Film.Like("f1") logs like_film with
     * {film_id: f1}.
     */
    sealed class Film(private val filmLid: String) : TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(FILM_ID, filmLid)
            }
        }

        sealed class Review(filmLid: String, private val reviewLid: String) :
            Film(filmLid) {
            /**
             * Film's bundle is never null, so review events carry both ids. For example,
             * Film.Review.Create("f1", "r9") gives {film_id: f1, review_id: r9}.
             */
            override fun bundle(): Bundle? {
                return super.bundle()?.apply {
                    putString(REVIEW_ID, reviewLid)
                }
            }

            class Create(filmLid: String, reviewLid: String) : Review(filmLid, reviewLid)
            class Update(filmLid: String, reviewLid: String) : Review(filmLid, reviewLid)
            class Delete(filmLid: String, reviewLid: String) : Review(filmLid, reviewLid)
        }
        class Like(filmLid: String) : Film(filmLid)
        class Unlike(filmLid: String) : Film(filmLid)
        class Watch(filmLid: String) : Film(filmLid)
        class Unwatch(filmLid: String) : Film(filmLid)
        class Rate(filmLid: String, val rating: Double) : Film(filmLid) {
            /**
             * The rating is stored as a double under rating, next to film_id.
             */
            override fun bundle(): Bundle? {
                return super.bundle()?.apply {
                    putDouble(RATING, rating)
                }
            }
        }
        class Unrate(filmLid: String) : Film(filmLid)
        class AddToWatchlist(filmLid: String) : Film(filmLid)
        class RemoveFromWatchlist(filmLid: String) : Film(filmLid)
        class CreateDiaryEntry(filmLid: String) : Film(filmLid)
        class UpdateDiaryEntry(filmLid: String) : Film(filmLid)
        class DeleteDiaryEntry(filmLid: String) : Film(filmLid)
        class AddToList(filmLid: String, val listId: String) : Film(filmLid) {
            /**
             * This puts the target list under the same list_id key that List events use on its
             * own, next to the film's film_id.
             */
            override fun bundle(): Bundle? {
                return super.bundle()?.apply {
                    putString(LIST_ID, listId)
                }
            }
        }
        class PrivateNote(filmLid: String) : Film(filmLid)
        class PlayTrailer(filmLid: String) : Film(filmLid)
    }

    /**
     * The "sign_up" name and the "method" parameter match Firebase's standard sign-up event. The
     * method value is always "email".
     */
    data object SignUp : TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(SIGN_UP_METHOD, "email")
            }
        }
    }

    class Search(val query: String, val mode: SearchResultType) : TrackEvent() {
        /**
         * search_mode holds the mode's analytic() string and search_term holds the query
         * unchanged.
         */
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(SEARCH_MODE, mode.analytic())
                putString(SEARCH_TERM, query)
            }
        }
    }

    sealed class List(private val listLid: String) : TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(LIST_ID, listLid)
            }
        }

        class Create(listLid: String) : List(listLid)
        class Update(listLid: String) : List(listLid)
        class Like(listLid: String) : List(listLid)
        class Unlike(listLid: String) : List(listLid)
        class Delete(listLid: String) : List(listLid)
    }

    sealed class Member(private val memberLid: String) : TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(MEMBER_ID, memberLid)
            }
        }

        class Follow(memberLid: String) : Member(memberLid)
        class Unfollow(memberLid: String) : Member(memberLid)
        class AddedToCloseFriends(memberLid: String) : Member(memberLid)
        class RemovedFromCloseFriends(memberLid: String) : Member(memberLid)
    }

    /**
     * memberLid may be null, in which case putString stores a null value under member_id instead
     * of leaving the key out.
     */
    class InstagramStories(private val filmLid: String, private val memberLid: String?, val type: String): TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(FILM_ID, filmLid)
                putString(MEMBER_ID, memberLid)
                putString(TYPE, type)
            }
        }
    }

    /**
     * Unlike Film.Review, this group carries only review_id, with no film id, and is used for
     * liking and unliking reviews.
     */
    sealed class Review(private val reviewLid: String): TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(REVIEW_ID, reviewLid)
            }
        }

        class Like(reviewLid: String): Review(reviewLid)
        class Unlike(reviewLid: String): Review(reviewLid)
    }

    /**
     * The social string is stored under the shared type key, the same key InstagramStories uses.
     */
    class OpenedSocial(private val social: String): TrackEvent() {
        override fun bundle(): Bundle? {
            return Bundle().apply {
                putString(TYPE, social)
            }
        }
    }

    /**
     * Each concrete event maps to one fixed name. Film.Like, Review.Like and List.Like get
     * different names because each branch tests the full nested type, not the short class name.
     * Adding a subtype needs a branch here so that every case stays covered.
     */
    private fun eventName(): String {
        when (this) {
            is SignUp -> return "sign_up"
            is Member.Follow -> return "follow"
            is Member.Unfollow -> return "unfollow"
            is Member.AddedToCloseFriends -> return "added_to_close_friends"
            is Member.RemovedFromCloseFriends -> return "removed_from_close_friends"
            is Film.Like -> return "like_film"
            is Film.Unlike -> return "unlike_film"
            is Review.Like -> return "like_review"
            is Review.Unlike -> return "unlike_review"
            is List.Like -> return "like_list"
            is List.Unlike -> return "unlike_list"
            is Film.Watch -> return "watch_film"
            is Film.Unwatch -> return "unwatch_film"
            is Film.Rate -> return "rate_film"
            is Film.Unrate -> return "unrate_film"
            is Film.AddToWatchlist -> return "add_to_watchlist"
            is Film.RemoveFromWatchlist -> return "remove_from_watchlist"
            is Film.Review.Create -> return "create_review"
            is Film.Review.Update -> return "update_review"
            is Film.Review.Delete -> return "delete_review"
            is Film.CreateDiaryEntry -> return "create_diary_entry"
            is Film.UpdateDiaryEntry -> return "update_diary_entry"
            is Film.DeleteDiaryEntry -> return "delete_diary_entry"
            is List.Create -> return "create_list"
            is List.Update -> return "update_list"
            is List.Delete -> return "delete_list"
            is Film.AddToList -> return "add_to_list"
            is Film.PrivateNote -> return "private_note"
            is InstagramStories -> return "instagram_stories"
            is Film.PlayTrailer -> return "play_trailer"
            is Search -> return "search"
            is OpenedSocial -> return "opened_social"
        }
    }

}
