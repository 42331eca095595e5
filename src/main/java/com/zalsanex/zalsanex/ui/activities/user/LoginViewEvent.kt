/*
 * The sealed root of login-screen events, allowing exhaustive `when` handling.
 */
package com.zalsanex.zalsanex.ui.activities.user

sealed class LoginViewEvent
