package com.zalsanex.zalsanex.api.utilities

import com.zalsanex.api.model.ErrorResponse

/**
 * The API's error statuses as throwables; each carries the error body the server sent, and its
 * message is the body's message.
 */
sealed class CommonThrowable(message: String?) : Throwable(message) {
    data class BadRequest(val body: ErrorResponse) : CommonThrowable(body.message)
    data class Forbidden(val body: ErrorResponse) : CommonThrowable(body.message)
    /**
     * Unlike its siblings, the payload here is named response, not body.
     */
    data class NotFound(val response: ErrorResponse) : CommonThrowable(response.message)
    data class Conflict(val body: ErrorResponse) : CommonThrowable(body.message)
    data class Unsupported(val body: ErrorResponse) : CommonThrowable(body.message)
    /**
     * The only case whose body may be absent. The fixed message is used when there is no body or
     * it has no message.
     */
    data class TooManyRequests(val body: ErrorResponse? = null) : CommonThrowable(body?.message ?: "Too many requests")
}
