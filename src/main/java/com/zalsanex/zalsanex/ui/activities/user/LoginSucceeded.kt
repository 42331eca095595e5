/*
 * A login-screen event with no data, reporting a successful login.
 */
package com.zalsanex.zalsanex.ui.activities.user

class LoginSucceeded : LoginViewEvent()
