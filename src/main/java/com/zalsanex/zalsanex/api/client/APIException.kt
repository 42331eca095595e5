package com.zalsanex.zalsanex.api.client

/**
 * Represents an exception that occurred during some API activity.
 *
 */
sealed class APIException(message: String) : Exception(message) {
}
