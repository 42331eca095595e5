/*
 * Marks that member data loaded, carrying no payload for the view.
 */
package com.zalsanex.zalsanex.ui.fragments.user

data object MemberLoadSucceeded : LoginViewEvent()
