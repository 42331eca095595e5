/*
 * Defines a LoginViewEvent that carries a username and password.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * As a data class, two instances are equal when both strings match.
 */
data class TwoFARequired(val username : String, val password : String) : LoginViewEvent()
