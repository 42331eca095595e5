/*
 * Describes app screens for analytics as a sealed hierarchy, where each case carries the ids,
 * modes or titles that say what the screen shows. Calling log() first checks the stored privacy
 * choices, and only when analytics is allowed does it send a screen-view event. That event's
 * bundle comes from bundle(), which combines the display name from screenName() with whatever
 * parameters extendBundle adds for the case. The grouping classes Film, List, Member, Review,
 * Story and Web each override extendBundle once, so their subclasses only declare the id.
 * analyticsIdentifier derives a snake_case form from the same display names.
 */
package com.zalsanex.zalsanex.helpers

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder

/**
 * The when in screenName has no else branch, so every new case added here must also get a display
 * name there or the class stops compiling.
 */
sealed class TrackScreen {
    data object ActivityStreamFilter : TrackScreen()

    data object AddComment : TrackScreen()

    /**
     * This writes the film id under the same film_id key as the Film subclasses, but it is not a
     * Film, so an is Film check does not match it.
     */
    data class AddToList(val filmLid: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(FILM_ID, filmLid)
        }
    }

    data object Browse : TrackScreen()

    data object BrowseBy : TrackScreen()

    data class BrowseStaticData(val title: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(TITLE, title)
        }
    }

    /**
     * Contribution and Contributor both write contributor_id, so in the event they differ only by
     * screen name.
     */
    data class Contribution(val lid: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(CONTRIBUTOR_ID, lid)
        }
    }

    data class Contributor(val lid: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(CONTRIBUTOR_ID, lid)
        }
    }

    /**
     * The mode string is copied unchanged under the mode key, so its values are whatever the
     * caller passes.
     */
    data class EditTags(val mode: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(MODE, mode)
        }
    }

    data class EditText(val mode: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(MODE, mode)
        }
    }

    /**
     * Subclasses inherit this extendBundle, so Film.Reviews("abc") yields a bundle holding film_id
     * = abc and screen name "Film Reviews".
     */
    sealed class Film : TrackScreen() {
        abstract val filmLid: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString(FILM_ID, filmLid)
        }

        data class Availability(override val filmLid: String) : Film()

        data class Lists(override val filmLid: String) : Film()

        data class Members(override val filmLid: String) : Film()

        data class Page(override val filmLid: String) : Film()

        data class Reviews(override val filmLid: String) : Film()
    }

    data object FilmsCarousel : TrackScreen()

    /**
     * Filter does not override extendBundle, so a filter screen's bundle holds only its screen
     * name. The requestBuilder is never written to analytics, though it still takes part in the
     * equals and hashCode of each data class.
     */
    sealed class Filter : TrackScreen() {
        abstract val requestBuilder: RequestBuilder<*>

        data class Country(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Decade(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Genre(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Language(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Popularity(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class PosterMode(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Published(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Rated(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Service(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Sort(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Status(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class TaggedBy(override val requestBuilder: RequestBuilder<*>) : Filter()

        data class Year(override val requestBuilder: RequestBuilder<*>) : Filter()
    }

    data object Filters : TrackScreen()

    data object FindFilm : TrackScreen()

    /**
     * Home reports its mode under the same mode key used by EditTags, EditText and Search.
     */
    data class Home(val mode: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(MODE, mode)
        }
    }

    data object IncomingActivity : TrackScreen()

    /**
     * Inside TrackScreen an unqualified List refers to this class, not to the Kotlin collection
     * type.
     */
    sealed class List : TrackScreen() {
        abstract val listLid: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString(LIST_ID, listLid)
        }

        data class Comments(override val listLid: String) : List()

        data class Page(override val listLid: String) : List()
    }

    sealed class Member : TrackScreen() {
        abstract val memberLid: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString(MEMBER_ID, memberLid)
        }

        data class ActionSheet(override val memberLid: String) : Member()

        data class Diary(override val memberLid: String) : Member()

        data class Films(override val memberLid: String) : Member()

        data class Likes(override val memberLid: String) : Member()

        data class Lists(override val memberLid: String) : Member()

        data class Profile(override val memberLid: String) : Member()

        data class Reviews(override val memberLid: String) : Member()

        /**
         * super.extendBundle runs first so member_id is written, and tag_code is then added beside
         * it. For example, Tag("m1", "t1") produces member_id = m1 and tag_code = t1.
         */
        data class Tag(override val memberLid: String, val tagCode: String) : Member() {
            override fun extendBundle(bundle: Bundle) {
                super.extendBundle(bundle)
                bundle.putString(TAG_CODE, tagCode)
            }
        }

        data class Tags(override val memberLid: String) : Member()

        data class Watchlist(override val memberLid: String) : Member()
    }

    data object MemberActivityStream : TrackScreen()

    data object MemberStats : TrackScreen()

    /**
     * This is a top-level case with a title, separate from the Member hierarchy and its member_id
     * parameter.
     */
    data class Members(val title: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(TITLE, title)
        }
    }

    data object MyActivity : TrackScreen()

    data object MyActivityStream : TrackScreen()

    data object MyDiary : TrackScreen()

    data object MyFilms : TrackScreen()

    data object MyLists : TrackScreen()

    data object MyProfile : TrackScreen()

    data object MyReviews : TrackScreen()

    data object MyWatchlist : TrackScreen()

    data object NewFromFriends : TrackScreen()

    /**
     * The "Edit Private Note" screen name is assigned to this case in screenName.
     */
    data class PrivateNote(val filmLid: String) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(FILM_ID, filmLid)
        }
    }

    sealed class Review : TrackScreen() {
        abstract val reviewLid: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString(REVIEW_ID, reviewLid)
        }

        data class Comments(override val reviewLid: String) : Review()

        data class Likes(override val reviewLid: String) : Review()

        data class Page(override val reviewLid: String) : Review()
    }

    /**
     * The search type is stored as the string returned by its analytic() call, not as the enum
     * itself.
     */
    data class Search(val mode: SearchResultType) : TrackScreen() {
        override fun extendBundle(bundle: Bundle) {
            bundle.putString(MODE, mode.analytic())
        }
    }

    /**
     * No Settings case overrides extendBundle, so each of these bundles carries only the screen
     * name.
     */
    sealed class Settings : TrackScreen() {
        data object Advanced : Settings()

        data object Auth : Settings()

        data object ChangeAppIcon : Settings()

        data object ChangeEmail : Settings()

        data object ChangePassword : Settings()

        data object Main : Settings()

        sealed class Notifications : Settings() {
            data object Email : Notifications()

            data object Push : Notifications()
        }

        data object TwoFA : Settings()
    }

    data object Social : TrackScreen()

    sealed class Story : TrackScreen() {
        abstract val storyLid: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString(STORY_ID, storyLid)
        }

        data class Comments(override val storyLid: String) : Story()

        data class Page(override val storyLid: String) : Story()
    }

    data object UpgradeAccount : TrackScreen()

    /**
     * The URL is written under a literal "url" key that has no constant in the companion.
     */
    sealed class Web : TrackScreen() {
        abstract val url: String

        override fun extendBundle(bundle: Bundle) {
            bundle.putString("url", url)
        }

        data class ChangeBackdrop(override val url: String) : Web()

        data class ChangePoster(override val url: String) : Web()

        data class Other(override val url: String) : Web()
    }

    /**
     * The analytics instance is obtained once and reused by every log() call. The constants are
     * the parameter keys shared by the extendBundle overrides.
     */
    companion object {
        private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

        private const val MODE = "mode"
        private const val FILM_ID = "film_id"
        private const val LIST_ID = "list_id"
        private const val REVIEW_ID = "review_id"
        private const val STORY_ID = "story_id"
        private const val MEMBER_ID = "member_id"
        private const val CONTRIBUTOR_ID = "contributor_id"

        private const val TAG_CODE = "tag_code"
        private const val TITLE = "title"
    }

    /**
     * Both the SCREEN_NAME parameter and analyticsIdentifier are built from these strings, so
     * editing one changes the reported values. Classes are matched with is, while data objects are
     * matched by equality, and both forms select a single case. Several names differ from their
     * class names, such as PrivateNote mapping to "Edit Private Note" and Web.Other to "Web View".
     */
    private fun screenName(): String =
        when (this) {
            is MyProfile -> "My Profile"
            is Search -> "Search"
            is Member.Profile -> "Member Profile"
            is Home -> "Home"
            is Film.Page -> "Film"
            is List.Page -> "List"
            is List.Comments -> "List Comments"
            is Review.Page -> "Review"
            is Review.Comments -> "Review Comments"
            is Story.Page -> "Story"
            is Story.Comments -> "Story Comments"
            is Browse -> "Browse"
            is MyActivity -> "My Activity"
            // A bare object branch compares with equals, and a data object is equal only to
            // itself, so this behaves like an is check.
            MemberActivityStream -> "Member Activity Stream"
            MyActivityStream -> "My Activity Stream"
            IncomingActivity -> "Incoming Activity"
            is Member.Lists -> "Member Lists"
            MyLists -> "My Lists"
            is Member.ActionSheet -> "Member Action Sheet"
            is Member.Films -> "Member Films"
            MyFilms -> "My Films"
            is Member.Diary -> "Member Diary"
            MyDiary -> "My Diary"
            is Member.Reviews -> "Member Reviews"
            MyReviews -> "My Reviews"
            NewFromFriends -> "New From Friends"
            is Member.Watchlist -> "Member Watchlist"
            MyWatchlist -> "My Watchlist"
            FilmsCarousel -> "Films Carousel"
            Filters -> "Filters"
            Settings.Main -> "Settings"
            Settings.Notifications.Email -> "Email Notification Settings"
            Settings.Notifications.Push -> "Push Notification Settings"
            Settings.Auth -> "Auth Settings"
            Settings.ChangeEmail -> "Change Email Settings"
            Settings.ChangePassword -> "Change Password Settings"
            Settings.ChangeAppIcon -> "Change App Icon Settings"
            Settings.TwoFA -> "Two Factor Auth Settings"
            Settings.Advanced -> "Advanced Settings"
            Social -> "Social"
            is Contributor -> "Contributor"
            is Contribution -> "Contribution"
            MemberStats -> "Member Stats"
            is Filter.Sort -> "Filter Sort"
            is Filter.Popularity -> "Filter Popularity"
            is Filter.TaggedBy -> "Filter Tagged By"
            is Filter.PosterMode -> "Filter Poster Mode"
            is Filter.Decade -> "Filter Decade"
            is Filter.Year -> "Filter Year"
            is Filter.Genre -> "Filter Genre"
            is Filter.Country -> "Filter Country"
            is Filter.Language -> "Filter Language"
            is Filter.Service -> "Filter Service"
            is Filter.Status -> "Filter Status"
            is Filter.Rated -> "Filter Rated"
            is Filter.Published -> "Filter Published"
            AddComment -> "Add Comment"
            is EditText -> "Edit Text"
            is Film.Availability -> "Film Availability"
            is Film.Lists -> "Film Lists"
            is Film.Members -> "Film Members"
            is Film.Reviews -> "Film Reviews"
            FindFilm -> "Find Film"
            is AddToList -> "Add To List"
            is PrivateNote -> "Edit Private Note"
            ActivityStreamFilter -> "Activity Stream Filter"
            is Member.Likes -> "Member Likes"
            is Members -> "Members"
            is Member.Tag -> "Member Tag"
            is Member.Tags -> "Member Tags"
            is EditTags -> "Edit Tags"
            is Review.Likes -> "Review Likes"
            BrowseBy -> "Browse By"
            is BrowseStaticData -> "Browse Static Data"
            is Web.Other -> "Web View"
            is Web.ChangeBackdrop -> "Change Backdrop"
            is Web.ChangePoster -> "Change Poster"
            UpgradeAccount -> "Upgrade Account"
        }

    /**
     * Converts the name to lowercase and replaces only spaces with underscores. For example, "Two
     * Factor Auth Settings" becomes "two_factor_auth_settings". Kotlin's lowercase() does not
     * depend on the device locale.
     */
    val analyticsIdentifier: String
        get() = screenName().lowercase().replace(' ', '_')

    /**
     * The screen name is put in first and extendBundle runs after it, so an override writing the
     * same key would replace it. A fresh Bundle is built on each call.
     */
    fun bundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName())
        extendBundle(bundle)
        return bundle
    }

    fun log() {
        // The safe-call chain gives null when no privacy choices or state exist yet, and comparing
        // with true treats null the same as false. No event is logged until consent is explicitly
        // recorded as allowed.
        if (ZalsanexApplication.getPrivacyChoices()?.state?.value?.analyticsAllowed == true) {
            // The event is sent with the standard screen_view event name, so the screen_name
            // parameter set in bundle() is reported as the screen.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle())
        }
    }

    // Adds the screen-specific parameters to the analytics bundle.
    open fun extendBundle(bundle: Bundle) {
    }
}
