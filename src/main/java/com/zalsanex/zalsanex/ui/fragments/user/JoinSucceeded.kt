/*
 * A LoginViewEvent subtype that carries a Member object with it.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.model.Member

data class JoinSucceeded(val member: Member) : LoginViewEvent()
