/*
 * Shows member summaries as RecyclerView rows, with a separate loading row type. Each `Row`
 * subtype maps to its own view type and holder. A full bind sets the avatar, the display name with
 * an optional status badge, the follow checkbox and the click handlers. When a `TrailingElement`
 * payload arrives for an item, only the follow checkbox is set up again. `Row.Item` exposes its
 * follow state as its trailing element. Follow taps go out through `toggleFollow`, and the
 * checkbox changes only when the row is bound again with new data.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.extensions.getBadge
import com.zalsanex.zalsanex.databinding.ItemMemberSummaryBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.ui.views.CustomImageSpan
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback
import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.TrailingElementCell

/**
 * `showsFollowActions` sets whether every item row shows the follow checkbox at all, and
 * `toggleFollow` receives the member and the follow state the row was bound with.
 */
class MemberSummaryListAdapter(
    private val showsFollowActions: Boolean,
    private val toggleFollow: (MemberSummary, Boolean?) -> Unit,
) : BasicListAdapter<MemberSummaryListAdapter.Row>() {

    companion object {
        const val TAG = "MemberSummaryRVAdapter"
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADING = 1
    }

    /**
     * Each row is cast to the sealed `Row`, so the `when` covers both subtypes without an else
     * branch.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position) as Row) {
        is Row.Item -> VIEW_TYPE_ITEM
        Row.Loading -> VIEW_TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_ITEM -> return ViewHolder(
                ItemMemberSummaryBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )

            VIEW_TYPE_LOADING -> return LoadingViewHolder(parent)

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Item rows navigate through the nav controller found from the holder's own root view, using
     * slide animations, and loading rows have no data to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position) as Row) {
            is Row.Item -> (holder as ViewHolder).bindItem(
                memberSummary = row.item,
                following = row.following,
                navigateToMember = { memberId ->
                    holder.binding.root.findNavController()
                        .navigate(Route.Member(memberId)) {
                            slideAnimations()
                        }
                },
                toggleFollow = toggleFollow,
            )

            Row.Loading -> Unit
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>): Unit
    {
        // An empty payload list means a full rebind, so the call goes to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val row = getItem(position) as Row
        // Any other payload, or a payload for a loading row, is skipped and leaves that view as it
        // is.
        for (payload in payloads) {
            when {
                payload is DiffCallback.PartialUpdate.TrailingElement &&
                        row is Row.Item ->
                {
                    (holder as ViewHolder).configure(
                        checkBox = holder.binding.followButton,
                        member = row.item,
                        following = row.following,
                        toggleFollow = toggleFollow,
                    )
                }
            }
        }
    }

    sealed class Row : FragCell {
        data class Item(
            val item: MemberSummary,
            val following: Boolean?,
        ) : Row(), TrailingElementCell {
            /**
             * The member id is the row identity, so a member shows up as the same row even when
             * its follow state changes.
             */
            override val identifier = item.id
            /**
             * `toString` of a nullable Boolean gives "true", "false" or "null", so moving between
             * any two of the three follow states changes this value.
             */
            override val trailingElement = following.toString()
        }
        data object Loading : Row() {
            /**
             * The loading row uses a fixed identifier, which matches only another loading row.
             */
            override val identifier: String =  "loading"
        }
    }

    inner class ViewHolder(val binding: ItemMemberSummaryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The status arguments default to the summary's own fields. A null `navigateToMember`
         * falls back to navigating from the tapped view.
         */
        fun bindItem(
            memberSummary: MemberSummary,
            following: Boolean? = null,
            navigateToMember: ((String) -> Unit)? = null,
            toggleFollow: ((MemberSummary, Boolean?) -> Unit)? = null,
            memberStatus: MemberStatus? = memberSummary.memberStatus,
            accountStatus: AccountStatus? = memberSummary.accountStatus,
        ) {
            configure(
                checkBox = binding.followButton,
                member = memberSummary,
                following = following,
                toggleFollow = toggleFollow,
            )
            binding.memberAvatar.setImage(memberSummary.avatar)

            // A memorialized account shows the account-status badge in place of any member-status
            // badge.
            if (accountStatus == AccountStatus.Memorialized) {
                val badge = accountStatus?.getBadge
                binding.displayname.text = displayNameWithBadge(
                    holder = this,
                    summary = memberSummary,
                    integer = badge
                )
            } else {
                val badge = memberStatus?.getBadge
                binding.displayname.text = displayNameWithBadge(
                    holder = this,
                    summary = memberSummary,
                    integer = badge
                )
            }

            binding.memberAvatar.setImage(memberSummary.avatar)

            binding.moreButton.setOnClickListener {
                // The action sheet is shown from the fragment that hosts the tapped button.
                val fragment = it.findFragment<Fragment>()
                fragment.showMemberActionSheet(memberSummary)
            }
            binding.root.setOnClickListener {
                if (navigateToMember != null) {
                    navigateToMember(memberSummary.id)
                } else {
                    it.findNavController()
                        .navigate(Route.Member(memberSummary.id)) {
                            slideAnimations()
                        }
                }
            }
            binding.root.setOnLongClickListener {
                val fragment = it.findFragment<Fragment>()
                fragment.showMemberActionSheet(memberSummary)
                // Returning true consumes the long press, so a normal click does not also fire.
                true
            }
        }

        /**
         * Appends two non-breaking spaces and draws the badge image over the last one only, so the
         * first stays as a gap that cannot break away from the name. If the enforced name is 3
         * characters long, the builder reaches length 5 and the span covers 4 to 5.
         */
        private fun displayNameWithBadge(
            holder: ViewHolder,
            summary: MemberSummary,
            integer: Int?
        ): SpannableStringBuilder {
            val displayName = summary.displayName.leftToRightEnforced
            val builder = SpannableStringBuilder(displayName)
            if (integer != null) {
                val span = CustomImageSpan(
                    context = holder.itemView.context,
                    resourceId = integer,
                    offsetDp = 2.0f
                )
                val badge = "\u00A0\u00A0"
                builder.append(badge)
                builder.setSpan(
                    span,
                    builder.length-1,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return builder
        }

        fun configure(
            checkBox: CheckBox,
            member: MemberSummary,
            following: Boolean? = null,
            toggleFollow: ((MemberSummary, Boolean?) -> Unit)? = null,
        ) {
            // The checkbox is enabled only for another member, with a user logged in and a known
            // follow state. A null `following` shows unchecked and disabled.
            val isCurrentMember = member.id == CurrentMemberManager.memberId
            val isLoggedIn = CurrentMemberManager.loggedIn()

            checkBox.visibility = if (showsFollowActions) View.VISIBLE else View.GONE
            checkBox.isEnabled = !isCurrentMember && isLoggedIn && following != null
            checkBox.isChecked = following ?: false
            // The touch is consumed on release so the checked state only changes through a rebind
            checkBox.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // The callback gets the bound value, not the toggled one, and nothing is
                        // called while `following` is null.
                        toggleFollow?.let { toggle -> following?.let { toggle(member, it) } }
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
