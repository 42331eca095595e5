/*
 * Shows member summaries as RecyclerView rows with an avatar, display name, username, optional
 * divider and a follow toggle. The adapter gives every ViewHolder one shared IO coroutine scope.
 * Binding a row hides the follow button. When the viewer is logged in and the row is someone else,
 * the holder fetches the relationship in the background and shows the button only on a 200 answer.
 * Tapping the button sends the inverted following flag and redraws the icon from the server's
 * reply, and both background paths check that the recycled holder still shows the same member
 * before touching its views.
 */
package com.zalsanex.zalsanex.ui.item

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberSummaryRecyclerViewAdapter(
    items: MutableList<ModelItem<MemberSummary>>,
    private val showsFollowActions: Boolean,
    private val selectionListener: MemberSelectionListener
) :
    AbstractSummariesRecyclerViewAdapter<MemberSummary, MemberSummaryRecyclerViewAdapter.ViewHolder>(items) {

    companion object {
        const val TAG = "MemberSummaryRVAdapter"
    }

    /**
     * Catches any exception that escapes a coroutine launched in scope, logs it and records it
     * with Crashlytics.
     */
    private val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, "Caught MemberSummaryRecyclerViewAdapter AdmobHelper coroutine exception handler: $exception")
        Firebase.crashlytics.recordException(exception)
    }

    /**
     * Shared by every ViewHolder that createViewHolder builds, so relationship fetches from all
     * rows run on the IO dispatcher under the one handler above.
     */
    private val scope = CoroutineScope(Dispatchers.IO + handler)

	override fun bindViewHolderToItem(holder: ViewHolder, item: MemberSummary, position: Int) {
        // Rows from this adapter never show a divider, since false is passed for showDivider;
        // follow actions follow the constructor flag.
        holder.bindItem(item, selectionListener, false, showsFollowActions)
    }

    override fun createViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view, scope)
    }

    /**
     * Value items take the member id's hash, so a member keeps the same item id when the list is
     * reordered or refreshed; other item kinds fall back to the item's own hashCode.
     */
    override fun getItemId(position: Int): Long {
        return items[position].let { when (it) {
            is ModelItemValue<*> -> {
                (it.value as MemberSummary).id.hashCode()
            }
            else -> {
                it.hashCode()
            }
        }.toLong() }
    }

    override fun viewId(viewType: Int): Int {
        return R.layout.item_member_summary
    }

    class ViewHolder(val view: View, private val scope: CoroutineScope) : RecyclerView.ViewHolder(view) {

        internal var avatarView: AvatarView? = null
        internal var textView: TextView? = null
        internal var usernameView: TextView? = null
        internal var divider: View? = null
        internal var followButton: ImageView? = null
        /**
         * Last following state known from the server; it only changes when a fetch or update
         * answers, and the toggle sends its inverse.
         */
        private var isFollowing = false
        /**
         * Set at the start of bindItem; fetchRelationship and toggleMemberFollow read it, so
         * neither may run before the first bind.
         */
        lateinit var memberSummary: MemberSummary

        init {
            avatarView = view.findViewById(R.id.member_avatar)
            textView = view.findViewById(R.id.displayname)
            usernameView = view.findViewById(R.id.username)
            divider = view.findViewById(R.id.memberDivider)
            followButton = view.findViewById(R.id.follow_button)
        }

        private fun configureForFollowingStatus() {
            if (isFollowing) {
                followButton?.setImageResource(R.drawable.followingcompact)
            } else {
                followButton?.setImageResource(R.drawable.followcompact)
            }
        }

        private suspend fun fetchRelationship() {
            val errorHandler = { e: Throwable -> Log.w(TAG, "Error fetching member relationship".withError(e)) }
            // Captured before the network call so the reply can be matched against whatever the
            // holder shows when it arrives.
            val memberId = this.memberSummary.id
            val result = ZalsanexAPIManager.shared()
                .membersAPI
                .relationship(memberId)
            // A 404 leaves the button hidden, as bindItem left it.
            result.onSuccess { status ->
                    when (status) {
                        is MembersApi.RelationshipResponseStatus._200 -> {
                            // The profile allows relationship fetches. Show the following/follow button.
                            withContext(Dispatchers.Main) {
                                // If a row bound to member A is rebound to B before A's answer
                                // returns, memberSummary.id is now B, which is not A, so the stale
                                // answer is dropped.
                                if (this@ViewHolder.memberSummary.id != memberId) return@withContext
                                followButton?.visibility = View.VISIBLE
                                // The tap handler is attached only after a 200, so the button
                                // cannot toggle before the current relationship is known.
                                followButton?.setOnClickListener { toggleMemberFollow() }
                                isFollowing = status.value.following
                                configureForFollowingStatus()
                            }
                        }
                        is MembersApi.RelationshipResponseStatus._404 -> {
                            // A 404 is only logged.
                            errorHandler(CommonThrowable.NotFound(status.value))
                        }
                    }
                }.onFailure { e ->
                SystemStatusManager.checkStatus()
                errorHandler(e)
            }
            
        }

        private fun toggleMemberFollow() {
            val memberId = this.memberSummary.id
            // Requests the opposite of the current state: when isFollowing is true, the body asks
            // for false, which unfollows.
            val body = MemberRelationshipUpdateRequest(!this.isFollowing)
            val handler = CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Caught by MemberSummaryRecyclerViewAdapter coroutine exception handler: $exception")
                Firebase.crashlytics.recordException(exception)
            }
            // This update runs in a scope made for this tap, not in the adapter's shared scope.
            val scope = CoroutineScope(
                Dispatchers.IO + handler )

            scope.launch {
                val errorHandler = { e: Throwable -> Log.w(TAG, "Error updating member relationship".withError(e)) }
                val result =  ZalsanexAPIManager.shared().
                                membersAPI.
                                updateRelationship(memberId, body)

                result.onSuccess {
                    when (it) {
                        is MembersApi.UpdateRelationshipResponseStatus._200 -> {
                            // The icon uses the server's stored value rather than the requested
                            // one, so it shows what the server actually kept.
                            val following = it.value.data.following
                            withContext(Dispatchers.Main) {
                                if (this@ViewHolder.memberSummary.id != memberId) return@withContext
                                this@ViewHolder.isFollowing = following
                                this@ViewHolder.configureForFollowingStatus()
                            }
                            // Runs back on IO after the main-thread block and sits outside the
                            // identity check, so the analytics event is logged even if the row was
                            // rebound meanwhile.
                            if (following) TrackEvent.Member.Follow(memberId).log() else TrackEvent.Member.Unfollow(memberId).log()
                        }
                        is MembersApi.UpdateRelationshipResponseStatus._404 -> {
                            errorHandler(CommonThrowable.NotFound(it.value))
                        }
                    }
                }.onFailure {
                    SystemStatusManager.checkStatus()
                    errorHandler(it)
                }
            }
        }

        fun bindItem(memberSummary: MemberSummary, selectionListener: MemberSelectionListener?, showDivider: Boolean, showsFollowActions: Boolean) {
            this.memberSummary = memberSummary
            when {
                // Follow actions need three things: the flag is on, the viewer is logged in, and
                // the row is not the viewer's own member.
                showsFollowActions && (memberSummary.id != CurrentMemberManager.memberId && CurrentMemberManager.loggedIn()) -> {
                    // Logged in and looking at a member other than yourself. Do a check to see if the profile allows
                    // relationship fetches. The previous row's button stays hidden until it answers.
                    followButton?.visibility = View.GONE
                    // Clearing the old handler stops a recycled row from toggling the member it
                    // showed before.
                    followButton?.setOnClickListener(null)
                    // The fetch is asynchronous, so bindItem returns while the button is still
                    // hidden.
                    scope.launch { fetchRelationship() }
                }
                else -> {
                    // Either the viewing member isn't logged in, the member being viewed is themselves, or follow actions aren't shown
                    followButton?.visibility = View.GONE
                    followButton?.setOnClickListener(null)
                }
            }
            avatarView?.setImage(memberSummary.avatar)
            textView?.text = StringTransformations.enforceLeftToRight(memberSummary.displayName)
            usernameView?.text = StringTransformations.enforceLeftToRight(memberSummary.username)
            view.setOnClickListener { selectionListener?.memberSelected(memberSummary) }
            // With no listener the safe call yields null, so the long click reports false;
            // otherwise it is handled when the listener's result is non-null.
            view.setOnLongClickListener { selectionListener?.memberLongClicked(memberSummary) != null }
            // Hidden dividers use GONE, so they take no space in the row.
            divider?.visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }
}
