/*
 * Requests to switch the login screen's form, implemented by LoginFragment.
 */
package com.zalsanex.zalsanex.ui.fragments.login

interface LoginStateListener {
    fun signIn()
    fun reset()
    fun join()
}
