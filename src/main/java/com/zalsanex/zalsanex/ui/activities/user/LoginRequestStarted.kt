/*
 * A login-screen event with no data, marking that a request has started.
 */
package com.zalsanex.zalsanex.ui.activities.user

class LoginRequestStarted : LoginViewEvent()
