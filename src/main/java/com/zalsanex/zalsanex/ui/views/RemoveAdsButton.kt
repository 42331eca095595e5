/*
 * A button that routes the user either to sign in or to the upgrade screen when clicked, based on
 * whether CurrentMemberManager holds a non-blank member id. Each of the three constructors
 * installs the same click listener, so the behavior matches however the button is created or
 * inflated. Without a member id, it uses the host context's own sign-in flow when that context
 * implements SigninLauncher, and otherwise starts LoginActivity.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.interaction.SigninLauncher

class RemoveAdsButton : Button {

    constructor(context: Context) : super(context) {
        setOnClickListener {
            // The member id is read at click time, not at construction, so a sign-in that finishes
            // after the button is built takes effect on the next click.
            if (CurrentMemberManager.memberId.isNullOrBlank()) {
                // The as? cast gives null when the context does not implement SigninLauncher,
                // which sends the user to LoginActivity instead.
                val activity = context as? SigninLauncher
                if (activity != null) {
                    activity.launchSignIn()
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, UpgradeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setOnClickListener {
            if (CurrentMemberManager.memberId.isNullOrBlank()) {
                val activity = context as? SigninLauncher
                if (activity != null) {
                    activity.launchSignIn()
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, UpgradeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener {
            if (CurrentMemberManager.memberId.isNullOrBlank()) {
                val activity = context as? SigninLauncher
                if (activity != null) {
                    activity.launchSignIn()
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, UpgradeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
