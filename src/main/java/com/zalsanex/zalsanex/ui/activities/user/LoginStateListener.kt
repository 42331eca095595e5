/*
 * A contract of three no-argument callbacks: reset, join and signin.
 */
package com.zalsanex.zalsanex.ui.activities.user

interface LoginStateListener {
    fun reset()
    fun join()
    fun signin()
}
