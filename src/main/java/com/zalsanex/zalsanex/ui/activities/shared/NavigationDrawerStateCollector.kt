/*
 * Applies each member-state value to the navigation drawer. It switches which menu groups and
 * header section are visible. For a signed-in member it also fills the header with avatar, names,
 * status badge and backdrop image. Initial leaves the drawer untouched. The menu is read from
 * activity and the header views from headerView, both supplied by the watcher that collects the
 * state flow.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.MemberStatusView
import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates the navigation drawer's appearance based on the member state
 */
internal class NavigationDrawerStateCollector(private val activity: AbstractZalsanexActivity, private val headerView: View):
    FlowCollector<CurrentMemberManager.State> {
    override suspend fun emit(value: CurrentMemberManager.State) {
        when (value) {
            // Initial changes nothing, so the drawer keeps its current look until a signed-in or
            // signed-out state arrives.
            CurrentMemberManager.State.Initial -> Unit
            is CurrentMemberManager.State.SignedIn -> {
                val member = value.member
                // When navigationView is null, only the header is updated.
                activity.navigationView?.menu?.apply {
                    setGroupVisible(R.id.group_signed_out, false)
                    setGroupVisible(R.id.group_signed_in, true)
                    // The error group is hidden in both signed-in and signed-out states, and the
                    // version group is shown in both.
                    setGroupVisible(R.id.group_something_went_wrong, false)
                    setGroupVisible(R.id.group_version, true)
                }
                headerView.findViewById<View>(R.id.loggedoutheader)?.visibility = View.GONE
                headerView.findViewById<View>(R.id.loggedinheader)?.visibility = View.VISIBLE

                // These four views must exist in the header layout; !! throws if any is missing.
                val avatarView = headerView.findViewById<AvatarView>(R.id.avatar)!!
                val displayName = headerView.findViewById<TextView>(R.id.displayname)!!
                val memberStatus = headerView.findViewById<MemberStatusView>(R.id.badge)!!
                val userName = headerView.findViewById<TextView>(R.id.username)!!

                avatarView.setImage(member.avatar)
                displayName.text = member.displayName
                memberStatus.setMemberStatus(member.memberStatus, member.accountStatus)
                // When the display name equals the username, a second line would only repeat it,
                // so it is hidden.
                if (member.displayName == member.username) {
                    userName.visibility = View.GONE
                } else {
                    userName.text = member.username
                }

                val headerImageView = headerView.findViewById<ImageView>(R.id.headerImageView)!!

                member.backdrop?.let { backdrop ->
                    backdrop.imageWithMinimumWidth(activity.windowManager.displayWidthPixelsCompat(), true)?.url?.let { backdropImageUrl ->
                        if (!activity.isDestroyed) {
                            Glide.with(activity).load(backdropImageUrl.toString()).into(headerImageView)
                        }
                    }
                }
            }
            CurrentMemberManager.State.SignedOut -> {
                activity.navigationView?.menu?.apply {
                    setGroupVisible(R.id.group_signed_in, false)
                    setGroupVisible(R.id.group_signed_out, true)
                    setGroupVisible(R.id.group_something_went_wrong, false)
                    setGroupVisible(R.id.group_version, true)
                }
                // Signed-out only swaps section visibility; the signed-in header's avatar, names
                // and image are left as they were.
                headerView.findViewById<View>(R.id.loggedinheader)?.visibility = View.GONE
                headerView.findViewById<View>(R.id.loggedoutheader)?.visibility = View.VISIBLE
            }
        }
    }
}
