/*
 * Per-URI navigation rule: allow or cancel, plus a callback for intercepted URIs.
 */
package com.zalsanex.zalsanex.ui.composables.web

import android.net.Uri

interface NavigationPolicy {
    fun decidePolicy(uri: Uri): Decision
    fun didIntercept(uri: Uri)

    sealed class Decision {
        object Allow : Decision()
        object Cancel : Decision()
    }
}
