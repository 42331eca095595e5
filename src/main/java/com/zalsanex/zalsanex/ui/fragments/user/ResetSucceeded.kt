package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Event that specifies a password reset succeeded.
 */
data object ResetSucceeded : LoginViewEvent()
