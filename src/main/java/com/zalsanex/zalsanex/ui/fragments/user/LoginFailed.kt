/*
 * A login attempt failed, and message holds the text to show.
 */
package com.zalsanex.zalsanex.ui.fragments.user

data class LoginFailed(val message: String) : LoginViewEvent()
