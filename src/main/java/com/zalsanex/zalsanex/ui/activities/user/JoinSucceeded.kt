/*
 * A login-screen event carrying the Member produced by a successful join.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.model.Member

data class JoinSucceeded(
    val member: Member
) : LoginViewEvent()
