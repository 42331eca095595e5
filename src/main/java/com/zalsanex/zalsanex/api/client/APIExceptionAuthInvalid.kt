package com.zalsanex.zalsanex.api.client

/**
 * An exception for an invalid API auth token.
 *
 */
class APIExceptionAuthInvalid(message: String) : APIException(message) {
}
