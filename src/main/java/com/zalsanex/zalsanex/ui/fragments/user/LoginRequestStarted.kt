/*
 * Marks that a login request has begun and is in flight.
 */
package com.zalsanex.zalsanex.ui.fragments.user

data object LoginRequestStarted : LoginViewEvent()
