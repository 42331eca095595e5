/*
 * Errors raised by AuthApi extension calls; NotSignedIn is the only case.
 */
package com.zalsanex.zalsanex.api.extensions

sealed class AuthApiThrowable(message: String?) : Throwable(message) {
  data class NotSignedIn(override val message: String?) : AuthApiThrowable(message)
}
