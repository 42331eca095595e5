/*
 * A login-screen event reporting a failure, with a message string.
 */
package com.zalsanex.zalsanex.ui.activities.user

data class LoginFailed(val message: String) : LoginViewEvent()
