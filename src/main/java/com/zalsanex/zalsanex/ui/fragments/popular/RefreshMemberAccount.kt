/*
 * Reloads the current member's account through CurrentMemberManager and suspends until that call
 * returns.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.zalsanex.services.CurrentMemberManager

suspend fun refreshMemberAccount() {
    CurrentMemberManager.loadMemberAccount()
}
