/*
 * Subscribes a NavigationDrawerStateCollector to the current-member state flow so the drawer
 * follows each state value; watchMemberState suspends while collecting.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.view.View
import com.zalsanex.zalsanex.services.CurrentMemberManager

internal class NavigationDrawerStateWatcher(private val activity: AbstractZalsanexActivity, private val headerView: View) {
    suspend fun watchMemberState() {
        CurrentMemberManager.state.collect(NavigationDrawerStateCollector(activity, headerView))
    }
}
