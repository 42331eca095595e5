/*
 * Declares one callback for starting sign-in; join defaults to false when a caller omits it.
 */
package com.zalsanex.zalsanex.ui.interaction

interface SigninLauncher {
    fun launchSignIn(join: Boolean = false)
}
