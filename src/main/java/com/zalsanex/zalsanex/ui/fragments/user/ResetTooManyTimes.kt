package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Event to specify a reset operation submitted too many times.
 */
data object ResetTooManyTimes : LoginViewEvent()
