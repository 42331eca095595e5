/*
 * Base type for one-off login screen events, whose subtypes are declared alongside.
 */
package com.zalsanex.zalsanex.ui.fragments.user

sealed class LoginViewEvent
