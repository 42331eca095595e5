package com.zalsanex.zalsanex.model

/**
 * @param message The error message for this failure
 * @param cause The throwable that caused this failure, if any
 */
class APIError(message: String? = null, cause: Throwable? = null) : Throwable(message, cause)
