/*
 * Shows one story in a tabbed screen: a Story tab, plus a Comments tab for members allowed to see
 * likes and comments. The story id comes in through intent extras and is passed to the story view
 * model. That model's story, statistics, relationship and event streams then drive the toolbar
 * title, the comments tab label, the subscribe icon and snackbars. The toolbar menu shares the
 * current page link and toggles comment notifications. The FAB opens the add-comment screen. A
 * successful result from it reloads statistics and comments.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.fragments.modals.EnableNotificationDialogFragment
import com.zalsanex.zalsanex.ui.fragments.stories.StoryCommentsContainer
import com.zalsanex.zalsanex.ui.fragments.stories.StoryFragment
import com.zalsanex.zalsanex.ui.interaction.FabListener
import com.zalsanex.zalsanex.ui.shared.TabMode
import com.zalsanex.zalsanex.util.FetchLidViewModel

class StoryActivity : BasicTabbedZalsanexActivity<TabMode>(), FabListener {
    companion object {
        const val ARG_STORY_SHOW_LATEST_COMMENTS = "ARG_STORY_SHOW_LATEST_COMMENTS"

        const val TAG = "\uD83D\uDCDD Story Activity"
    }

    private lateinit var viewModel: StoryViewModel
    /** Holds the story id, taken from the "objectId" extra that openActivity sets. */
    private val lidViewModel: FetchLidViewModel by lazy { ViewModelProvider(this)[FetchLidViewModel::class.java].also { vm -> intent.getStringExtra("objectId")?.let(vm::setId) } }
    private lateinit var storyFragment: StoryFragment
    internal lateinit var commentsContainer: StoryCommentsContainer

    private var subscribeMenuItem: MenuItem? = null
    /**
     * Set in onCreate only after super.onCreate returns; the Story section reads it each time it
     * builds its fragment.
     */
    private var url: String = ""
    /**
     * Assumes the Story section is at index 0, so comments sit at index 1 whenever that tab
     * exists.
     */
    private val commentsTabPosition = 1

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires.
     */
    private val addCommentForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            Log.d(TAG, "Successfully created comments in the server. Reloading comments to fetch new comment.")
            viewModel.reloadStatistics()
            commentsContainer.updateCommentsIn(100L)
        }
    }

    /**
     * A null count gives the generic heading used before statistics arrive; 0 and 1 get their own
     * strings; 1234 is passed through the number formatter into the plural template.
     */
    internal fun getCommentsSectionTitle(numberOfComments: Int?): String {
        return when {
            numberOfComments == null -> getString(R.string.comments)
            numberOfComments == 0 -> getString(R.string.comment)
            numberOfComments == 1 -> getString(R.string.one_comment)
            else -> getString(R.string.multiple_comments, UIUtils.numberFormatter().format(numberOfComments))
        }
    }

    /**
     * Both flags read false when no member account is loaded.
     */
    private val hasEmailsEnabled get() = CurrentMemberManager.currentMemberAccount?.emailComments ?: false
    private val hasPushEnabled get() = CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments ?: false

    /**
     * Does nothing while the story fragment has no current URI; URIs on other hosts are shared
     * unchanged.
     */
    private fun share() {
        storyFragment.currentUri?.toString()?.let { currentURL ->
            val currentUri = Uri.parse(currentURL)
            val newUriBuilder = currentUri.buildUpon()
            // Zalsanex links are shared without their "urt" query parameter
            if (currentUri.host in setOf("boxd.it", "www.zalsanex.com", "zalsanex.com", "www.boxd.it")) {
                // The query is rebuilt one name at a time. For example, ?a=1&urt=x becomes ?a=1.
                // getQueryParameter returns only the first value, so a repeated name keeps one
                // value.
                val filteredQueryParameters = currentUri.queryParameterNames.filterNot { it == "urt" }
                newUriBuilder.clearQuery()
                filteredQueryParameters.forEach { queryParameter ->
                    currentUri.getQueryParameter(queryParameter)?.let { value -> newUriBuilder.appendQueryParameter(queryParameter, value) }
                }
            }

            val url = newUriBuilder.build().toString()
            val intent = SharingHelper.shareIntentForUrl(url)
            startActivity(intent)
        }
    }

    private fun subscribe() {
        // With neither email nor push enabled, a subscription would deliver nothing, so the member
        // is offered the enable dialog instead of a toggle.
        if (!hasEmailsEnabled && !hasPushEnabled) {
            EnableNotificationDialogFragment().also {
                it.show(supportFragmentManager, "enable-delivery")
            }
        } else {
            viewModel.toggleSubscribed()
        }
    }

    private fun updateCommentsTabLabel(numberOfComments: Int?) {
        tabLayout?.getTabAt(commentsTabPosition)?.text = getCommentsSectionTitle(numberOfComments)
    }

    private fun updateSubscribeButton() {
        // Returns early until onCreateOptionsMenu has stored the item.
        val subscribeMenuItem: MenuItem = subscribeMenuItem ?: return
        val isLoggedIn = CurrentMemberManager.loggedIn()
        if (!isLoggedIn) {
            subscribeMenuItem.isVisible = false
        } else {
            subscribeMenuItem.isVisible = tabLayout?.selectedTabPosition == commentsTabPosition
        }

        val hasNotificationsEnabled = hasEmailsEnabled || hasPushEnabled
        val subscribed = viewModel.storyRelationship.value?.subscribed ?: false
        // There are three icon states: on or muted when some channel is enabled, and off when no
        // channel is enabled, whatever the subscription.
        if (hasNotificationsEnabled) {
            subscribeMenuItem.setIcon(if (subscribed) R.drawable.notify_on else R.drawable.notify_muted)
        } else {
            subscribeMenuItem.setIcon(R.drawable.notify_off)
        }
    }

    override fun fabClicked() {
        // The FAB does nothing until the id has been published.
        val liveId = lidViewModel.liveId.value ?: return

        val intent = Intent(applicationContext, AddCommentActivity::class.java)
        intent.putExtra(Intent.EXTRA_TITLE, "Add Comment")
        intent.putExtra("EXTRA_STORY_ID", liveId)

        addCommentForResult.launch(intent)
    }

    /**
     * The getter builds a new list on every read. Each fragment getter creates a new instance and
     * reassigns the matching lateinit field, so those fields point at the most recently built
     * fragment.
     */
    override val sections: MutableList<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val showLatestComments = intent.getBooleanExtra(ARG_STORY_SHOW_LATEST_COMMENTS, false)
        val sections = mutableListOf<AbstractTabbedZalsanexActivity.Section<TabMode>>(object : AbstractTabbedZalsanexActivity.Section<TabMode> {
            override val fragment: Fragment get() {
                storyFragment = StoryFragment.newInstance(url)
                return storyFragment
            }

            override val key: TabMode get() = TabMode.Story

            override val title get() = "Story"
        })

        val member = CurrentMemberManager.currentMemberAccount
        // The comments tab is only added for members who can see story likes and comments
        if (member?.canSeeStoryLikesComments == true) {
            sections.add(object : AbstractTabbedZalsanexActivity.Section<TabMode> {
                override val fragment: Fragment get() {
                    commentsContainer = StoryCommentsContainer.newInstance(showLatestComments)
                    return commentsContainer
                }

                override val key: TabMode get() = TabMode.Comments

                // Starts with the count-less label; the statistics observer in onCreate replaces
                // it once counts arrive.
                override val title get() = getCommentsSectionTitle(null)
            })
        }
        return sections
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class sees it while building the tabs.
        allowsScrollingTabs = false

        viewModel = ViewModelProvider(this).get(StoryViewModel::class.java)
        // Subscribed before super.onCreate, so the view model's storyId and the tracked screen
        // follow the id as soon as it is emitted.
        lidViewModel.liveId.observe(this) { liveId ->
            viewModel.storyId = liveId
            trackingScreen = TrackScreen.Story.Page(liveId!!)
        }

        super.onCreate(savedInstanceState)
        // ARG_URL wins; otherwise a short link is built from objectId; with neither, url stays
        // empty.
        intent.getStringExtra("ARG_URL")?.let {
            url = it
        } ?: intent.getStringExtra("objectId")?.let {
            url = "https://boxd.it/$it"
        }

        // The title refreshes on every emission, falling back to "Story" when null. Tabs are
        // rebuilt only once a story is loaded.
        viewModel.story.observe(this) { story ->
            reloadToolbarTitle()
            story?.let { reloadTabs() }
        }

        viewModel.storyStatistics.observe(this) { statistics ->
            updateCommentsTabLabel(statistics?.counts?.comments)
        }

        viewModel.storyRelationship.observe(this) { relationship ->
            updateSubscribeButton()
        }

        // Only subscription changes are reported. For example, isSubscribed = false yields
        // "muted".
        viewModel.events.observe(this) { event ->
            if (event is StoryViewModel.Event.StorySubscriptionChanged) {
                val pretty = if (event.isSubscribed) "enabled" else "muted"
                showSuccessSnackBar("Notifications have been $pretty for this thread.")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        subscribeMenuItem = menu.findItem(R.id.action_subscribe)
        // Hidden unless the comments tab is selected; updateSubscribeButton then also applies the
        // logged-in check and the icon.
        subscribeMenuItem?.isVisible = tabLayout?.selectedTabPosition == commentsTabPosition

        menu.findItem(R.id.action_share)?.isVisible = true

        updateSubscribeButton()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                share()
                true
            }
            R.id.action_subscribe -> {
                subscribe()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        tab?.let { t ->
            subscribeMenuItem?.isVisible = CurrentMemberManager.loggedIn() && t.position == commentsTabPosition
            // This return leaves onTabSelected itself, because let is inline, so tracking is
            // skipped until an id exists.
            val liveId = lidViewModel.liveId.value ?: return
            val key = sectionsPagerAdapter?.sectionAt(t.position)?.key
            if (key == TabMode.Story) trackingScreen = TrackScreen.Story.Page(liveId) else if (key == TabMode.Comments) trackingScreen = TrackScreen.Story.Comments(liveId)
        }
    }

    override fun toolbarTitle(): String {
        return viewModel.story.value?.author?.shortName?.let {
            // The author's short name is made possessive and " Story" is appended. The whole title
            // is forced left-to-right so right-to-left names don't reorder it.
            StringTransformations.enforceLeftToRight(StringTransformations.possessify(it) + " Story")
        } ?: "Story"
    }
}
