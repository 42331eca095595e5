package com.zalsanex.zalsanex.services.crashreporting

/**
 * Replacement for a scrubbed exception, carrying the original's class name at the start of
 * its message.
 */
class ScrubbedException(
    val originalClassName: String,
    scrubbedMessage: String?,
    cause: Throwable?,
) : Exception(
    originalClassName + (scrubbedMessage?.let { ": $it" } ?: ""),
    cause,
)
