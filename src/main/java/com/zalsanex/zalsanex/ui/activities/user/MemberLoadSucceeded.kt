/*
 * A login-screen event with no data, reporting that the member loaded successfully.
 */
package com.zalsanex.zalsanex.ui.activities.user

class MemberLoadSucceeded : LoginViewEvent()
