/*
 * Marks a completed login, carrying no further data for the view.
 */
package com.zalsanex.zalsanex.ui.fragments.user

data object LoginSucceeded : LoginViewEvent()
