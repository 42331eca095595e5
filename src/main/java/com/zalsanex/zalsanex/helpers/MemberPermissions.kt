/*
 * Adds two read-only permission checks to CurrentMemberManager; both give false when no member
 * account is present.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager

val CurrentMemberManager.canAccessVideoStore: Boolean
    get() = currentMemberAccount != null && Capabilities.get(MemberAccount.Capability.CanAccessVideoStore)

/**
 * A null account or a null flag both give false.
 */
val CurrentMemberManager.canSeePrivateViewings: Boolean
    get() = currentMemberAccount?.canSeePrivateViewings == true
