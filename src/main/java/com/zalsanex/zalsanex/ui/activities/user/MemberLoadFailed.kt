/*
 * A login-screen event reporting a failed member load, with a message string.
 */
package com.zalsanex.zalsanex.ui.activities.user

data class MemberLoadFailed(val message: String) : LoginViewEvent()
