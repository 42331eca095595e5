/*
 * Shows a member's activity stream in tabs and opens the matching screen when an activity is
 * picked. onCreate reads the member id and short name from the intent, restores the include and
 * where filter sets from Data, then calls super; the sections getter reads these values to build
 * the tabs. The current member gets Friends, You and Incoming tabs, while any other member gets
 * only You. The filter menu item exists only for the current member and is shown only on page 0. A
 * changed filter result is saved, and the activity restarts itself so the tabs are rebuilt with
 * the new sets.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.AbstractActivity
import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ActivityRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmActivity
import com.zalsanex.zalsanex.ui.activities.list.ListActivity
import com.zalsanex.zalsanex.ui.activities.review.ReviewActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberActivityStreamFragment
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.shared.TabMode
import java.io.Serializable

class MemberActivityStreamActivity : BasicTabbedZalsanexActivity<TabMode>(), ActivitySelectionListener {

    private var memberId : String? = null
    private var memberShortName : String? = null
    private var menu : Menu? = null
    /**
     * Starts empty and is filled by restoreFilters. Only the Friends tab's requester receives it,
     * together with streamWhere.
     */
    private var streamInclude : MutableSet<ActivityFilter>? = mutableSetOf()
    private var streamWhere : MutableSet<ActivityWhere>? = mutableSetOf()

    /**
     * Each activity subtype maps to a destination screen and the id of the object it concerns.
     * Diary entries open ReviewActivity with the diary entry's id. Unknown and unhandled types
     * only log a warning and open nothing.
     */
    override fun activitySelected(activity: AbstractActivity){
        when(activity) {

            is AbstractActivity.ReviewActivity -> openActivity(
                ReviewActivity::class.java,
                false,
                activity.value.review.id)

            is AbstractActivity.ReviewCommentActivity -> openActivity(
                ReviewActivity::class.java,
                false,
                activity.value.review.id)

            is AbstractActivity.ReviewLikeActivity -> openActivity(
                ReviewActivity::class.java,
                false,
                activity.value.review.id)

            is AbstractActivity.ReviewResponseActivity -> openActivity(
                ReviewActivity::class.java,
                false,
                activity.value.review.id)

            is AbstractActivity.ListActivity -> openActivity(
                ListActivity::class.java,
                false,
                activity.value.list.id)

            is AbstractActivity.ListCommentActivity -> openActivity(
                ListActivity::class.java,
                false,
                activity.value.list.id)

            is AbstractActivity.ListLikeActivity -> openActivity(
                ListActivity::class.java,
                false,
                activity.value.list.id)

            is AbstractActivity.DiaryEntryActivity -> openActivity(
                ReviewActivity::class.java,
                false,
                activity.value.diaryEntry.id)

            is AbstractActivity.FilmRatingActivity -> openActivity(
                FilmActivity::class.java,
                false,
                activity.value.film.id)

            is AbstractActivity.FilmWatchActivity -> openActivity(
                FilmActivity::class.java,
                false,
                activity.value.film.id)

            is AbstractActivity.FilmLikeActivity -> openActivity(
                FilmActivity::class.java,
                false,
                activity.value.film.id)

            is AbstractActivity.WatchlistActivity -> openActivity(
                FilmActivity::class.java,
                false,
                activity.value.film.id)

            is AbstractActivity.FollowActivity -> {
                // If the followed member is the current member, open the follower's profile instead
                val memberId = activity.value.followed.id.let { if (it == CurrentMemberManager.memberId) activity.value.member.id else it }
                openActivity(
                    MemberProfileActivity::class.java,
                    false,
                    memberId)
            }

            is AbstractActivity.Unknown -> Log.w("MemberActivityStreamActivity", "Unknown activity type: ${activity.type?.value}")

            else -> Log.w("MemberActivityStreamActivity", "Activity type not handled yet: ${activity.javaClass.simpleName}")
        }
    }

    // region onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            // 81 is the request code that onOptionsItemSelected uses when it launches the filter
            // screen.
            if (requestCode == 81) {
                val include = data.getSerializableExtra("EXTRA_INCLUDE") as HashSet<ActivityFilter>
                val where = data.getSerializableExtra("EXTRA_WHERE") as HashSet<ActivityWhere>
                // Set equality compares contents only, so returning the same filters in any order
                // causes no restart.
                if (include != streamInclude || where != streamWhere) {
                    this.streamInclude = include
                    this.streamWhere = where
                    saveFilters()

                    // The activity relaunches with its own original intent, so memberId and the
                    // short name come back. restoreFilters then reads the sets just saved.
                    finish()
                    startActivity(intent)
                }
            }
        }
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // This, memberId, the short name and the filter sets are all set before super.onCreate
        // runs.
        allowsScrollingTabs = false

        this.memberId = intent.extras?.getString("objectId")
        this.memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        restoreFilters()

        // Both ids are nullable, so two nulls also compare equal here and select MyActivtyStream.
        trackingScreen = if (this.memberId == CurrentMemberManager.memberId) TrackScreen.MyActivtyStream else TrackScreen.MemberActivityStream

        super.onCreate(savedInstanceState)

        val listener = object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page 0 is Friends for the current member. For other members the filter item was
                // never inflated, so findItem returns null and nothing changes.
                val isFilterVisible = position == 0
                this@MemberActivityStreamActivity.menu?.findItem(R.id.action_filter)?.isVisible = isFilterVisible
            }
        }
        viewPager?.addOnPageChangeListener(listener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val memberId = this.memberId
        // The explicit null check means a null memberId never matches, unlike the plain comparison
        // in onCreate.
        if (memberId != null && memberId == CurrentMemberManager.memberId) {
            menuInflater.inflate(R.menu.filter, menu)
        }
        // Kept so the page-change listener can toggle the filter item later. Returning true shows
        // the menu even when nothing was inflated.
        this.menu = menu;
        return true
    }

    // region onOptionsItemSelected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
      when (item.itemId) {
            R.id.action_filter -> {
                // The current sets go out as Serializable extras, and onActivityResult reads the
                // reply under the same two keys.
                val intent = Intent(applicationContext, MemberFilterActivityStreamActivity::class.java)
                intent.putExtra("EXTRA_INCLUDE", this.streamInclude as Serializable?)
                intent.putExtra("EXTRA_WHERE", this.streamWhere as Serializable?)
                this.startActivityForResult(intent, 81)
                return true
            }
        else -> return super.onOptionsItemSelected(item)
        }
    }
    // endregion

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after super.onPostCreate and is set only when viewing the current member's own
        // stream.
        if (this.memberId == CurrentMemberManager.memberId) {
            navigationDrawerActivity = true
        }
    }

    // region restore/save filters
    // Unrecognised stored values are skipped
    private fun restoreFilters() {
        // Stored values are enum names written by saveFilters. valueOf throws
        // IllegalArgumentException for a name that no longer matches a constant, and that name is
        // skipped.
        val includes = Data.getStringSet(STREAM_INCLUDE_DATA_KEY)
        val wheres = Data.getStringSet(STREAM_WHERE_DATA_KEY)

        // Null means nothing has been saved yet, so defaults apply. A saved but empty set stays
        // empty and gets no defaults.
        if (includes != null) {
            for (include in includes) {
                try {
                    val filter = ActivityFilter.valueOf(include)
                    this.streamInclude!!.add(filter)
                } catch (e: IllegalArgumentException) {
                    println(e)
                }
            }
        } else {
            // Set default value if unset
            this.streamInclude?.apply {
                // These eleven filters are the include defaults used on first run.
                add(ActivityFilter.ReviewActivity)
                add(ActivityFilter.ReviewCommentActivity)
                add(ActivityFilter.ReviewLikeActivity)
                add(ActivityFilter.ReviewResponseActivity)
                add(ActivityFilter.ListActivity)
                add(ActivityFilter.ListCommentActivity)
                add(ActivityFilter.ListLikeActivity)
                add(ActivityFilter.DiaryEntryActivity)
                add(ActivityFilter.WatchlistActivity)
                add(ActivityFilter.FollowActivity)
                add(ActivityFilter.StoryActivity)
            }
        }

        // The where set has no defaults and stays empty until a filter result is saved.
        if (wheres != null) {
            for (where in wheres) {
                try {
                    val whereTy = ActivityWhere.valueOf(where)
                    this.streamWhere!!.add(whereTy)
                } catch (e: IllegalArgumentException) {
                    println(e)
                }
            }
        }
    }

    /**
     * Writes each enum constant's name, which restoreFilters turns back with valueOf. For example,
     * {ReviewActivity, FollowActivity} is stored as {"ReviewActivity", "FollowActivity"}.
     */
    private fun saveFilters() {
        // Each set is written only when non-null. A null set leaves the previously stored value in
        // place.
        if (this.streamInclude != null) {
            val includeStrings = mutableSetOf<String>()
            for (include in this.streamInclude!!) {
                includeStrings.add(include.name)
            }
            Data.setStringSet(STREAM_INCLUDE_DATA_KEY, includeStrings)
        }

        if (this.streamWhere != null) {
            val whereStrings = mutableSetOf<String>()
            for (where in this.streamWhere!!) {
                whereStrings.add(where.name)
            }
            Data.setStringSet(STREAM_WHERE_DATA_KEY, whereStrings)
        }
    }
    // endregion

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        val memberId = this.memberId
        val isMemberCurrent = (memberId != null && memberId == CurrentMemberManager.memberId)

        if (tab != null) {
            // The tab position indexes the same ordered list that the sections getter builds. The
            // section key decides which tracking screen applies.
            val section = sectionsPagerAdapter?.sectionAt(tab.position)
            when (section?.key) {
                is TabMode.Stream -> {
                    trackingScreen = if (isMemberCurrent) TrackScreen.MyActivtyStream else TrackScreen.MemberActivityStream
                }
                is TabMode.You -> {
                    trackingScreen = TrackScreen.MyActivity
                }
                is TabMode.Incoming -> {
                    trackingScreen = TrackScreen.IncomingActivity
                }
                else -> {}
            }
        }
    }

    /**
     * The getter builds a new list on every read. For the current member the order is Stream, You,
     * Incoming. For anyone else the only tab is You, at position 0.
     */
    override val sections: List<Section<TabMode>>
        get() = ArrayList<Section<TabMode>>().also { sections ->
            val memberId = this.memberId
            val isMemberCurrent = (memberId != null && memberId == CurrentMemberManager.memberId)

            if (isMemberCurrent) {
                sections.add(object : Section<TabMode>() {
                    override val key: TabMode
                        get() = TabMode.Stream
                    override val title: String?
                        get() = "Friends"
                    override val fragment: Fragment
                        get() {
                            // Every fragment getter requires memberId to be non-null here.
                            val requester = ActivityRequester(this@MemberActivityStreamActivity.memberId!!)
                            // Only this tab applies the user's saved where and include filters to
                            // its request.
                            requester.where = streamWhere
                            requester.include = streamInclude
                            return MemberActivityStreamFragment.newInstance(requester)
                        }
                })
            }

            sections.add(object : Section<TabMode>() {
                override val key: TabMode
                    get() = TabMode.You
                override val title: String?
                    get() = "You"
                override val fragment: Fragment
                    get() {
                        val requester = ActivityRequester(this@MemberActivityStreamActivity.memberId!!)
                        // The You tab ignores the saved filters and only adds OwnActivity to the
                        // requester's own where set, if that set is non-null.
                        requester.where?.add(ActivityWhere.OwnActivity)
                        return MemberActivityStreamFragment.newInstance(requester)
                    }
            })

            if (isMemberCurrent) {
                sections.add(object : Section<TabMode>() {
                    override val key: TabMode
                        get() = TabMode.Incoming
                    override val title: String?
                        get() = "Incoming"
                    override val fragment: Fragment
                        get() {
                            val requester = ActivityRequester(this@MemberActivityStreamActivity.memberId!!)
                            // Incoming combines IncomingActivity with NotOwnActivity in the
                            // requester's where set.
                            requester.where?.add(ActivityWhere.IncomingActivity)
                            requester.where?.add(ActivityWhere.NotOwnActivity)
                            return MemberActivityStreamFragment.newInstance(requester)
                        }
                })
            }
        }

    override fun toolbarTitle(): String {
        // With a short name, the title is the name passed through possessify with " Activity"
        // appended, then wrapped by enforceLeftToRight. Without one, it falls back to the plain
        // "Activity".
        val value = memberShortName?.let { StringTransformations.enforceLeftToRight(StringTransformations.possessify(it) + " Activity") }
        return value ?: "Activity"
    }

    companion object {
        /**
         * These are the keys under which Data stores the two filter sets, as sets of enum names.
         */
        const val STREAM_INCLUDE_DATA_KEY = "streamInclude"
        const val STREAM_WHERE_DATA_KEY = "streamWhere"
    }

}
