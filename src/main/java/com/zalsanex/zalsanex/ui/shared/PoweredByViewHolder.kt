/*
 * Footer row that offers an upgrade to logged-in accounts whose status is plain Member, and opens
 * UpgradeActivity when tapped. All setup runs once in init and reads CurrentMemberManager at
 * construction, so a holder built before a login or status change keeps its earlier look.
 */
package com.zalsanex.zalsanex.ui.shared

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.databinding.AvailabilityPoweredByFooterBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity

class PoweredByViewHolder(val binding: AvailabilityPoweredByFooterBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        if (CurrentMemberManager.currentMember != null) {
            val member = CurrentMemberManager.currentMember
            // A missing memberStatus counts as Member, so that account still sees the prompt.
            val status = member?.memberStatus ?: MemberStatus.Member

            if (CurrentMemberManager.loggedIn() && status == MemberStatus.Member) {
                // Views are only made visible here; otherwise they keep whatever visibility the
                // inflated layout gives them.
                binding.upgradeHeader.visibility = View.VISIBLE
                binding.upgradeTextview.visibility = View.VISIBLE
                val clickListener : View.OnClickListener = View.OnClickListener { view : View ->
                    val intent = Intent(view.context, UpgradeActivity::class.java)
                    // If no activity can handle the intent, the exception is swallowed and the tap
                    // does nothing.
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {}
                }
                binding.upgradeHeader.setOnClickListener(clickListener)
                binding.upgradeTextview.setOnClickListener(clickListener)
            }
        }
    }
}
