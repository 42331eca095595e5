/*
 * Shows one log entry (a review or diary entry) in a tabbed screen with a review tab and, when the
 * entry is commentable, a comments tab at position 1. onCreate connects the ReviewViewModel's
 * LiveData and its RxJava viewEvents stream to the toolbar title, the comments tab title, the
 * subscribe menu icon, snackbars and an error screen. Each id posted by lidViewModel becomes
 * model.logEntryId and rebuilds the tabs. A long press on a comment stores it in commentToModify
 * and starts an ActionMode whose menu depends on who wrote the comment and who owns the review;
 * onDestroyActionMode clears it again. Child screens for adding or editing comments, editing the
 * review and changing the backdrop are started through activity-result launchers, and their
 * results reload parts of the model.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.ActivityReviewCommentsBinding
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.member.MemberTagActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.fragments.modals.EnableNotificationDialogFragment
import com.zalsanex.zalsanex.ui.fragments.review.CommentActionsFragment
import com.zalsanex.zalsanex.ui.fragments.review.ReviewActionsFragment
import com.zalsanex.zalsanex.ui.fragments.review.ReviewCommentsContainer
import com.zalsanex.zalsanex.ui.fragments.review.ReviewCommentsFragment
import com.zalsanex.zalsanex.ui.fragments.review.ReviewFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ZalsanexErrorFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportDialogFragment
import com.zalsanex.zalsanex.ui.fragments.shared.TagsViewModel
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.CommentsUpdatedListener
import com.zalsanex.zalsanex.ui.interaction.FabListener
import com.zalsanex.zalsanex.ui.interaction.ReviewActionsFragmentListener
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.shared.TabMode
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * Acts as the listener for its fragments: tag taps, the FAB, comment long presses, comment list
 * updates and backdrop changes all arrive here. It is also the ActionMode.Callback for the comment
 * context menu.
 */
class ReviewActivity: AbstractTabbedZalsanexActivity<TabMode>(), TagSelectionListener, FabListener, ActionMode.Callback, CommentSelectionListener, CommentsUpdatedListener, ChangeBackdropListener {

    /**
     * Assigned first thing in onCreate, before super.onCreate, so members that read it, such as
     * sections and toolbarTitle, find it set.
     */
    internal lateinit var model: ReviewViewModel
    /**
     * Receives the tags of each loaded entry from the reviewResults observer.
     */
    private lateinit var tagsModel: TagsViewModel
    /**
     * Set in setupViewBinding; appBarLayout, coordinatorView, tabLayout, toolbar and viewPager all
     * read it, so none of them may be used before that call.
     */
    private lateinit var binding: ActivityReviewCommentsBinding

    /**
     * Returning null means the screen has no loading spinner of its own.
     */
    override val activityIndicator: ZalsanexSpinner? get() = null

    override val appBarLayout: AppBarLayout get() = binding.appbar

    override val coordinatorView: View get() = binding.root

    /**
     * Rebuilt on every access, so the tab list follows the current id and the loaded entry each
     * time reloadTabs asks for it.
     */
    override val sections: List<Section<TabMode>> get() {

        // Read again on each build and handed only to CommentsSection; onCreate removes the extra
        // once it has jumped to the comments tab.
        val showComments = intent.extras?.getBoolean(ARG_REVIEW_SHOW_LATEST_COMMENTS, false) ?: false

        val sections: MutableList<Section<TabMode>> = mutableListOf(
            object : Section<TabMode>() {
                // Each access creates a new ReviewFragment and stores it in reviewFragment, so
                // that field always holds the one built most recently.
                override val fragment: Fragment get() {
                    return ReviewFragment.newInstance().also {
                        reviewFragment = it
                    }
                }
                override val key: TabMode get() {
                    return TabMode.Review
                }
                override val title: String get() = getString(R.string.review)

            }
        )

        // Until lidViewModel has an id, only the review tab is offered.
        val id = lidViewModel.liveId.value ?: return sections

        // The comments tab exists only once the entry is loaded and marked commentable. Before
        // loading there is a single tab; the logEntry observer calls reloadTabs to add the second
        // one.
        val logEntry = model.logEntry().value
        if (logEntry != null && logEntry.commentable) {
            sections.add(CommentsSection(id, showComments, this))
        }



        return sections
    }

    /**
     * Last ReviewFragment handed out by the review section's fragment getter.
     */
    private var reviewFragment: ReviewFragment? = null

    /**
     * Set elsewhere; the addComment and editReview result handlers ask it to refresh after a
     * successful child screen.
     */
    internal var reviewCommentsContainer: ReviewCommentsContainer? = null

    override val tabLayout: TabLayout get() = binding.tabs

    override val toolbar: Toolbar get() = binding.toolbar

    override val viewPager: ViewPager get() = binding.container

    /**
     * Menu items are inflated only after the entry is loaded. The reviewResults observer calls
     * invalidateOptionsMenu, which runs this again once data arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        val tabs = tabLayout

        if (model.logEntry().value != null) {
            inflater.inflate(R.menu.more, menu)
            subscribeMenuItem = menu.findItem(R.id.action_subscribe)?.also {
                // Position 1 is the comments tab; the subscribe action is only visible there.
                it.isVisible = (tabs.selectedTabPosition == 1)
            }
        }

        // Sets the real visibility and icon. It returns at once when subscribeMenuItem is null,
        // for example before the entry has loaded.
        updateSubscribeButton()

        return true
    }

    /**
     * Null until the menu is inflated with a loaded entry. onTabSelected and updateSubscribeButton
     * skip their work while it is null.
     */
    private var subscribeMenuItem: MenuItem? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                shareReview()
                true
            }
            R.id.action_subscribe -> {
                subscribe()
                true
            }
            R.id.action_more -> {
                showReviewActionSheet()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing while the entry is not loaded.
     */
    private fun shareReview() {
        val logEntry = model.logEntry().value ?: return

        val intent = SharingHelper.shareIntentForLogEntry(logEntry)
        openActivity(intent, false)
    }

    /**
     * Opens the action sheet with the entry and, when known, the viewer's relationship to its
     * owner. Actions chosen there call back through the listener below.
     */
    private fun showReviewActionSheet() {
        val logEntry = model.logEntry().value ?: return

        val args = Bundle()
        args.putSerializable("ARG_LOG_ENTRY", logEntry)

        // The relationship is optional; the sheet gets no ARG_MEMBER_RELATIONSHIP when the model
        // has not loaded it.
        model.memberOwnerRelationshipLiveData.value?.let {
            args.putSerializable("ARG_MEMBER_RELATIONSHIP", it)
        }

        val fragment = ReviewActionsFragment()
        fragment.listener = object: ReviewActionsFragmentListener {
            // A deleted review leaves nothing to show, so the whole screen closes.
            override fun reviewDeleted(fragment: ReviewActionsFragment) {
                finish()
            }

            override fun shareReviewTapped(fragment: ReviewActionsFragment) {
                fragment.dismiss()
                shareReview()
            }

            override fun editReviewTapped(fragment: ReviewActionsFragment) {
                fragment.dismiss()
                editReview()
            }

            override fun blockMemberTapped(fragment: ReviewActionsFragment) {
                // The outcome comes back through eventLiveData as a MemberBlocked event, which
                // onCreate handles.
                model.blockMember()
                fragment.dismiss()
            }

            override fun fragmentDismissed(fragment: ReviewActionsFragment, errorMessage: String?) {
                // A dismissal with no message shows nothing.
                errorMessage?.let { message ->
                    showErrorSnackBar(message)
                }
            }
        }
        fragment.arguments = args

        fragment.show(supportFragmentManager, fragment.tag)
    }

    /**
     * If the account has neither email nor push delivery for comments, the user is asked to enable
     * delivery and no toggle happens. The new state comes back through reviewRelationship and a
     * ReviewSubscriptionChanged event.
     */
    private fun subscribe() {
        val emailDeliveryEnabled = CurrentMemberManager.currentMemberAccount?.emailComments ?: false
        val pushDeliveryEnabled = CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments ?: false

        if (!emailDeliveryEnabled && !pushDeliveryEnabled) {
            EnableNotificationDialogFragment().show(supportFragmentManager, "enable-delivery")
            return
        }

        model.toggleSubscribed()
    }

    /**
     * Missing statistics map to -1 and show the plain comments label. 0 and 1 get their own
     * strings. Larger counts are formatted with UIUtils.numberFormatter() and followed by the
     * comments label, so 25 gives the formatted 25, a space, then that label.
     */
    internal fun getCommentSectionTitle(reviewStatistics: ReviewStatistics?): String {

        return when (val count: Int = reviewStatistics?.counts?.comments ?: -1) {
            -1 -> getString(R.string.comments)
            0 -> getString(R.string.comment)
            1 -> getString(R.string.one_comment)
            else -> {
                "${UIUtils.numberFormatter().format(count)} ${getString(R.string.comments)}"
            }
        }
    }

    private fun applyStatistics(reviewStatistics: ReviewStatistics?) {

        // getTabAt(1) returns null when only the review tab exists, and then the title is not set.
        val tab = tabLayout.getTabAt(1)

        tab?.text = getCommentSectionTitle(reviewStatistics)


    }

    /**
     * Used for both adding and editing a comment. On RESULT_OK it reloads the statistics, which
     * updates the comments tab title, and refreshes the comments container.
     */
    private val addComment = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            model.reloadStatistics()
            reviewCommentsContainer?.performUpdate()
        }
    }

    /**
     * On RESULT_OK it reloads the review, then refreshes the comments container.
     */
    private val editReview = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // just reload the review to get the new one
            model.reloadReview()

            // get the container to update so that the new review summary gets shown
            reviewCommentsContainer?.performUpdate()
        }
    }

    /**
     * Any result code other than 1 or 2, including a cancel, is ignored.
     */
    private val changeBackdrop = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            // poster changed
            1 -> model.logEntry().value?.film?.let { film ->
                Log.d(TAG, "Poster changed for a film (${film.id})")
                // Runs in lifecycleScope, so the work is tied to this activity's lifecycle.
                lifecycleScope.launch {
                    changeBackdropOfFilm(film)
                }
            }

            // backdrop changed
            2 -> model.logEntry().value?.let {
                // The id is only used for the log line; the whole entry is passed on.
                it.id.apply {
                    Log.d(TAG, "Backdrop changed for a log entry ($this)")
                    lifecycleScope.launch {
                        changeBackdropOfLogEntry(it)
                    }
                }
            }
        }
    }

    /**
     * Passes the loaded entry to EditReviewActivity; nothing happens before the entry loads.
     */
    private fun editReview() {
        val entry = model.logEntry().value ?: return
        val intent = Intent(applicationContext, EditReviewActivity::class.java).apply {
            putExtra("EXTRA_LOG_ENTRY", entry)
        }
        editReview.launch(intent)
    }

    /**
     * Shows the subscribe action only on the comments tab for a logged-in member. It also picks
     * the tracking screen from the key of the section at the selected position.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)

        tab?.let { safeTab ->
            subscribeMenuItem?.apply {
                isVisible = safeTab.position == 1 && CurrentMemberManager.loggedIn()
            }
            lidViewModel.liveId.value?.apply {
                // Any key other than Review or Comments leaves trackingScreen unchanged.
                when (sectionsPagerAdapter?.sectionAt(safeTab.position)?.key) {
                    is TabMode.Review -> TrackScreen.Review.Page(this).apply {
                        this@ReviewActivity.trackingScreen = this
                    }
                    is TabMode.Comments -> TrackScreen.Review.Comments(this).apply {
                        this@ReviewActivity.trackingScreen = this
                    }
                }
            }
        }
    }

    /**
     * Icon choice: delivery enabled and subscribed gives notify_on; enabled but not subscribed
     * gives notify_muted; no delivery method gives notify_off whatever the subscription is.
     */
    private fun updateSubscribeButton() {
        val tabs = tabLayout

        val item = subscribeMenuItem ?: return

        // Logged-out viewers never see the subscribe action, whichever tab is selected.
        if (!CurrentMemberManager.loggedIn()) {
            item.isVisible = false
            return
        }

        item.isVisible = (tabs.selectedTabPosition == 1)

        val notificationsEnabled = CurrentMemberManager.currentMemberAccount?.let { account ->
            account.pushNotificationsForComments == true || account.emailComments == true
        } ?: false

        // Treated as not subscribed until the relationship has loaded.
        val subscribed = model.reviewRelationship().value?.subscribed ?: false

        when {
            notificationsEnabled && subscribed -> item.setIcon(R.drawable.notify_on)
            notificationsEnabled && !subscribed -> item.setIcon(R.drawable.notify_muted)
            !notificationsEnabled -> item.setIcon(R.drawable.notify_off)
        }
    }

    /**
     * Opens the review owner's tag page on the Reviews section, filtered by the tapped tag.
     */
    override fun onTagSelected(tag: Tag) {
        val entry = model.logEntry().value ?: return

        val intent = Intent(this, MemberTagActivity::class.java).apply {
            putExtra("ARG_MEMBER_ID", entry.owner.id)
            putExtra("ARG_MEMBER_SHORT_NAME", entry.owner.shortName)
            putExtra("ARG_PRIMARY_SECTION", MemberTagActivity.TabSection.Reviews)
            putExtra("ARG_TAG", tag)
        }

        openActivity(intent, false)
    }

    /**
     * Starts a new comment through the addComment launcher, so a success reloads statistics and
     * comments; it needs the current id.
     */
    override fun fabClicked() {
        val id = lidViewModel.liveId.value ?: return

        val intent = Intent(applicationContext, AddCommentActivity::class.java).apply {
            putExtra(Intent.EXTRA_TITLE, "Add Comment")
            putExtra("EXTRA_LOG_ENTRY_ID", id)
        }
        addComment.launch(intent)
    }

    /**
     * Called to create the layout; it must run before any binding-backed property is read.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        binding = ActivityReviewCommentsBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate; see the model field.
        model = ViewModelProvider(this).get(ReviewViewModel::class.java)

        // Also set before super.onCreate so the tab layout is set up with fixed tabs.
        allowsScrollingTabs = false

        super.onCreate(savedInstanceState)

        // Each new id updates the model, rebuilds the tabs and resets tracking to the review page.
        // The observer expects a non-null id, as id!! requires.
        lidViewModel.liveId.observe(this) { id ->
            model.logEntryId = id
            reloadTabs()

            TrackScreen.Review.Page(id!!).also {
                trackingScreen = it
            }
        }

        tagsModel = ViewModelProvider(this).get(TagsViewModel::class.java)

        // Each review result refreshes the menu, toolbar title, pager and subscribe icon.
        model.reviewResults().observe(this) { results ->

            invalidateOptionsMenu()
            reloadToolbarTitle()
            sectionsPagerAdapter?.notifyDataSetChanged()
            updateSubscribeButton()

            // Jumps to the comments tab once. Removing the extra stops later results from jumping
            // again.
            if (intent.extras?.getBoolean(ARG_REVIEW_SHOW_LATEST_COMMENTS, false) == true) {
                intent.removeExtra(ARG_REVIEW_SHOW_LATEST_COMMENTS)
                viewPager.setCurrentItem(1, false)
            }

            results.logEntry?.also { entry ->
                tagsModel.setTags(entry.tags2)
            }
        }

        // LiveData hands its latest value to new observers again, so the handled flag keeps one
        // event from showing its snackbar twice.
        model.eventLiveData.observe(this) {

            if (it.handled) {
                return@observe
            }

            when (it) {
                is ReviewViewModel.MemberBlocked -> {
                    if (it.isBlocked) {
                        showSuccessSnackBar("Member is blocked")
                    } else {
                        showSuccessSnackBar("Member is unblocked")
                    }
                    // Tabs are rebuilt because blocking can change what the review and comments
                    // show.
                    this.reloadTabs()
                    it.handled = true
                }

            }
        }

        model.memberOwnerRelationshipLiveData.observe(this) { relationship ->
            Log.d(TAG, "Member relationship changed, $relationship")
            // A null relationship shows no snackbar.
            relationship?.let {
                if (it.blocking) {
                    showSuccessSnackBar("Member is blocked")
                } else {
                    showSuccessSnackBar("Member is unblocked")
                }
            }
        }

        // Rebuilding on each entry adds the comments tab once a commentable entry arrives.
        model.logEntry().observe(this) {
            reloadTabs()
        }

        // Keeps the comments tab title in step with the comment count.
        model.reviewStatistics().observe(this) {
            applyStatistics(it)
        }

        model.reviewRelationship().observe(this) {
            updateSubscribeButton()
        }

        // Events are handled on the main thread, and the subscription is disposed at ON_DESTROY.
        model.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event ->
                when (event) {
                    is ReviewLikedChanged -> {

                    }
                    is ReviewCommentPolicyUpdated -> {

                    }
                    is ReviewCommentPolicyUpdateFailed -> {

                    }
                    is LogEntryLoadFailed -> {
                        val fragment: ZalsanexErrorFragment = ZalsanexErrorFragment.newInstance("The server is currently unavailable.\nPlease try again later.")
                        // The pager's content is replaced with the error fragment.
                        // commitAllowingStateLoss lets this run even after the activity state is
                        // saved.
                        supportFragmentManager.beginTransaction().replace(binding.container.id, fragment).commitAllowingStateLoss()
                        // Indefinite, so the message stays until dismissed; the update error below
                        // uses a short one.
                        showErrorSnackBar("The server is currently unavailable.\nPlease try again later.", Snackbar.LENGTH_INDEFINITE)
                    }
                    is ReviewSubscriptionChanged -> {
                        // "enabled" when now subscribed, otherwise "muted".
                        val checkmark = "enabled".takeIf { event.isSubscribed } ?: "muted"
                        showSuccessSnackBar("Notifications have been $checkmark for this thread")
                    }
                    is ReviewUpdateError -> {
                        val fragment: ZalsanexErrorFragment = ZalsanexErrorFragment.newInstance("The server is currently unavailable.\nPlease try again later.")
                        supportFragmentManager.beginTransaction().replace(binding.container.id, fragment).commitAllowingStateLoss()
                        showErrorSnackBar("The server is currently unavailable.\nPlease try again later.", Snackbar.LENGTH_SHORT)
                    }
                }
            }
    }

    /**
     * Empty until the entry loads. The type is "Review" when the entry has a review and "Diary
     * Entry" otherwise, shown as "Your Review" for the viewer's own entry or as the owner's
     * possessive short name before the type. The text is passed through enforceLeftToRight.
     */
    override fun toolbarTitle(): String {
        val entry = model.logEntry().value ?: return ""

        val type = "Review".takeIf { null != entry.review } ?: "Diary Entry"
        return if (CurrentMemberManager.memberId == entry.owner.id) {
            "Your $type".let {
                StringTransformations.enforceLeftToRight(it)
            }
        } else {
            "${StringTransformations.possessify(entry.owner.shortName)} $type".let {
                StringTransformations.enforceLeftToRight(it)
            }
        }
    }

    /**
     * Reads commentToModify, which commentLongPressed sets before starting the mode. Without a
     * comment or its author no mode is shown.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {

        val comment = commentToModify
        val member = comment?.member

        // do not show any actions if there is no comment or no comment author
        if (comment == null || member == null) {
            mode.finish()
            return false
        }

        // The viewer's own comment gets the full comment menu with edit shown and report hidden.
        if (member.id == CurrentMemberManager.memberId) {
            mode.menuInflater.inflate(R.menu.menu_context_comments, menu)
            mode.apply {
                this.menu.findItem(R.id.action_edit).isVisible = (member.id == CurrentMemberManager.memberId)
                this.menu.findItem(R.id.action_report).isVisible = (member.id != CurrentMemberManager.memberId)
            }
            return true
        }

        // if the current member is the review owner, you can delete or report
        val reviewOwnerId = model.logEntry().value?.owner?.id
        // The review owner gets the same menu on others' comments, where edit is hidden and report
        // is shown.
        if (reviewOwnerId == CurrentMemberManager.memberId) {
            mode.menuInflater.inflate(R.menu.menu_context_comments, menu)
            mode.apply {
                this.menu.findItem(R.id.action_edit).isVisible = (member.id == CurrentMemberManager.memberId)
                this.menu.findItem(R.id.action_report).isVisible = (member.id != CurrentMemberManager.memberId)
            }
            return true
        }

        // Any other logged-in viewer gets the report-only menu; logged-out viewers get no mode at
        // all.
        if (CurrentMemberManager.loggedIn()) {
            mode.menuInflater.inflate(R.menu.menu_context_comments_report, menu)
            return true
        }

        mode.finish()
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The menu is never changed after creation.
        return false
    }

    /**
     * Every item ends the mode afterwards, which clears commentToModify through
     * onDestroyActionMode. Each branch therefore reads or captures the comment before that
     * happens.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Used only by the delete branch, for a failure thrown by deleteComment.
        fun handleError(e: Throwable) {
            val errMessage = "Error deleting the comment".withError(e)
            Log.w(TAG, errMessage)
            showErrorSnackBar(errMessage)
        }

        when (item.itemId) {
            R.id.action_delete -> commentToModify?.let { comment ->
                    lifecycleScope.launch {
                        try {
                            deleteComment(comment, this@ReviewActivity)
                        } catch (e: Throwable) {
                            handleError(e)
                        }
                    }
                }

            // Editing reuses the addComment launcher with the comment attached, so a saved edit
            // refreshes statistics and comments like a new comment.
            R.id.action_edit -> {
                val id = lidViewModel.liveId.value
                val intent = Intent(applicationContext, AddCommentActivity::class.java).apply {
                    putExtra(Intent.EXTRA_TITLE, "Edit Comment")
                    putExtra("EXTRA_LOG_ENTRY_ID", id)
                    putExtra("EXTRA_COMMENT", commentToModify)
                }
                addComment.launch(intent)
            }

            R.id.action_report -> commentToModify?.let { comment ->
                val args = Bundle().apply {
                    putSerializable("ARG_COMMENT", comment)
                }

                // Author id and blocked state are captured now, because the dialog's callbacks run
                // after the mode has cleared commentToModify.
                val memberId = comment.member?.id
                val isBlocked = comment.blocked

                CommentActionsFragment().also { dialog ->
                    dialog.setListener(object : CommentActionsFragment.Listener {
                        override fun blockMember(fragment: CommentActionsFragment) {
                            fragment.dismiss()

                            memberId?.let {
                                // Passes the blocked state as it was when the menu item was
                                // tapped; nothing happens if the comment has no author.
                                model.blockCommentMember(it, isBlocked)
                            }
                        }

                        override fun reportComment(fragment: CommentActionsFragment) {
                            fragment.dismiss()

                            ReportDialogFragment().apply {
                                // Uses the captured comment, since by the time the report option
                                // is tapped onDestroyActionMode has cleared the field to null.
                                itemId = comment.id
                            }.also {
                                it.show(supportFragmentManager, "ReportDialogFragment")
                            }
                        }
                    })
                    dialog.arguments = args
                }.also {
                    it.show(supportFragmentManager, it.tag)
                }
            }
        }

        // Ends the mode for every item, even one with no branch here.
        mode.finish()
        return false
    }

    /**
     * Clears the shared selection and removes the highlight in every ReviewCommentsFragment
     * currently attached.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        this.commentToModify = null
        this.currentActionMode = null

        supportFragmentManager.fragments.mapNotNull { (it as? ReviewCommentsFragment) }.forEach {
            it.adapter?.selectComment(null)
            it.adapter?.notifyDataSetChanged()
        }
    }
    /**
     * The comment the context actions act on: set by commentLongPressed, read by the ActionMode
     * callbacks, cleared in onDestroyActionMode.
     */
    var commentToModify: AbstractComment? = null
    private var currentActionMode: ActionMode? = null
    /**
     * Long presses toggle: while a comment is selected, any long press (even on another comment)
     * clears the selection and ends the mode; otherwise the pressed comment is selected and a new
     * mode starts.
     */
    override fun commentLongPressed(comment: AbstractComment) {
        val commentsFragments = supportFragmentManager.fragments.mapNotNull { (it as? ReviewCommentsFragment) }

        if (commentToModify != null) {
            this.commentToModify = null
            this.currentActionMode?.finish()
            this.currentActionMode = null

            commentsFragments.forEach {
                it.adapter?.selectComment(null)
                it.adapter?.notifyDataSetChanged()
            }
        } else {
            // Set before startActionMode because onCreateActionMode reads it at once.
            this.commentToModify = comment
            this.currentActionMode?.finish()
            this.currentActionMode = startActionMode(this)

            commentsFragments.forEach {
                it.adapter?.selectComment(comment)
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloading statistics updates the comment count in the comments tab title.
     */
    override fun commentsUpdated() {
        model.reloadStatistics()
    }

    override fun onChangeBackdrop() {
        model.logEntry().value?.apply {
            // Prefers the entry's own picker URL and falls back to the film's; if both are null
            // nothing opens.
            val url = this.backdropPickerUrl ?: this.film.backdropPickerUrl
            url?.let { pickerUrl ->
                Intent(this@ReviewActivity, ChangeBackdropActivity::class.java).apply {
                    putExtra("ARG_URL", pickerUrl.toString())
                    putExtra("navigationDrawerActivity", false)
                }.also {
                    changeBackdrop.launch(it)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ReviewActivity"

        /**
         * Intent extra that opens the screen on the comments tab; onCreate removes it after the
         * first jump.
         */
        const val ARG_REVIEW_SHOW_LATEST_COMMENTS = "ARG_REVIEW_SHOW_LATEST_COMMENTS"

    }

}
