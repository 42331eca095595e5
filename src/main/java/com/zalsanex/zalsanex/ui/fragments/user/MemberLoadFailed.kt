/*
 * Loading member data failed, and message holds the display text.
 */
package com.zalsanex.zalsanex.ui.fragments.user

data class MemberLoadFailed(val message: String) : LoginViewEvent()
