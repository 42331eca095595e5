package com.zalsanex.zalsanex.services

import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun PrivacyChoicesManager.observeMemberIds() {
    memberIds.distinctUntilChanged().collect { memberId ->
        pendingOptOut = false
        // Bump intent so stale results are dropped, cancel in-flight fetches,
        // and reset per-account sale state.
        saleIntent++
        saleSharingJob?.cancel()
        // Bumping accountGeneration lets observers tell a new account apart even when hasMemberId
        // stays the same.
        mutableState.value = state.value.copy(
            hasMemberId = memberId != null,
            accountGeneration = state.value.accountGeneration + 1,
            saleSharingEnabled = false,
            saleUrl = null,
            optOutUrl = null,
        )
        // Runs after the state reset so revalidation sees cleared sale data for the new member.
        revalidate()
    }
}
