package com.zalsanex.zalsanex.services.crashreporting

object CrashReportScrubber {
    const val REDACTED = "[redacted]"

    private const val MAX_CAUSE_DEPTH = 16
    private const val MAX_MESSAGE_LENGTH = 500

    /** Hosts (compared case-insensitively) whose URLs are kept intact. */
    @Volatile
    var keptUrlHosts: Set<String> = emptySet()

    private val schemeUri = Regex("\\b([a-zA-Z][a-zA-Z0-9+.\\-]*)://([^\\s\"'<>()\\[\\]{}|\\\\^`]*)")

    private val bareHostWithPath =
        Regex("(?<![\\w.\\-/@:])((?:[a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})(:\\d+)?/[^\\s\"'<>()\\[\\]{}]*")

    private val email = Regex("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(?:\\.[A-Za-z0-9\\-]+)+")
    private val bearer = Regex("(?i)\\b(bearer|basic)\\s+[^\\s,;]+")
    private val credentialParam =
        Regex("(?i)\\b(access_token|refresh_token|token|password|secret|signature|key|auth)=[^\\s&,;]+")
    private val jwt = Regex("\\beyJ[A-Za-z0-9_\\-]+\\.[A-Za-z0-9_\\-]+(?:\\.[A-Za-z0-9_\\-]+)?")
    /**
     * Needs 32 or more characters in a row, so a 40-character hex hash is redacted too.
     * "[redacted]" has brackets and is never matched again.
     */
    private val opaqueToken = Regex("\\b[A-Za-z0-9_\\-+]{32,}")
    private val uuid = Regex("\\b[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\b")
    /**
     * With (?s), ".*" runs to the end of the text, so everything after `Text: "` is dropped,
     * following lines included.
     */
    private val ktorResponseText = Regex("(?s)\\bText: \".*")
    private val jsonInput = Regex("(?s)\\bJSON input: .*")
    private val doubleQuoted = Regex("\"[^\"\\n]*\"")
    /**
     * Anchored at the end, so everything after the segment goes. For example, "/a/video-store/x?y"
     * becomes "/a/video-store/[redacted]", keeping the segment's original case.
     */
    private val videoStorePath = Regex("(?i)(/video-store)(?:[/?#].*)?$")

    /**
     * Produces a privacy-preserving form of an exception message. Rules, applied in order:
     *
     *  1. Response bodies from Ktor errors (`Text: "…"`, `JSON input: …`) are dropped wholesale.
     *  2. http(s) URIs whose host is a kept host stay intact, except that a video-store path
     *     is replaced by [REDACTED].
     *  3. Other URIs keep `scheme://host`; with a path or a userinfo part they become
     *     `scheme://host/[redacted]`, and without a host `scheme://[redacted]`.
     *  4. Bare `host/path` references (outside a URI) keep kept hosts as in rule 2 and
     *     otherwise become `host/[redacted]`.
     *  5. Emails, bearer/basic credentials, `key=value` credential parameters, JWTs, UUIDs and
     *     long opaque tokens are redacted, as are double-quoted substrings.
     *
     * The result is truncated to [MAX_MESSAGE_LENGTH] characters.
     */
    fun scrub(text: String): String {
        val scrubbed = text
            .replace(ktorResponseText) { "Text: $REDACTED" }
            .replace(jsonInput) { "JSON input: $REDACTED" }
            // 2 & 3. URIs
            .replace(schemeUri) { match ->
                val (scheme, rest) = match.destructured
                redactUri(scheme, rest)
            }
            // 4. Bare host/path outside a URI
            .replace(bareHostWithPath) { match ->
                val host = match.groupValues[1]
                if (host.isKept()) {
                    match.value.withoutVideoPath()
                } else {
                    "$host/$REDACTED"
                }
            }
            // 5. Credentials and tokens
            .replace(email, "[email]")
            .replace(bearer) { match -> "${match.groupValues[1]} $REDACTED" }
            .replace(credentialParam) { match -> "${match.groupValues[1]}=$REDACTED" }
            .replace(jwt, REDACTED)
            .replace(uuid, REDACTED)
            .replace(opaqueToken, REDACTED)
            .replace(doubleQuoted, "\"$REDACTED\"")

        // The ellipsis is added after truncation, so the result can be MAX_MESSAGE_LENGTH + 1
        // characters long.
        return if (scrubbed.length > MAX_MESSAGE_LENGTH) {
            scrubbed.take(MAX_MESSAGE_LENGTH) + "…"
        } else {
            scrubbed
        }
    }

    private fun String.isKept(): Boolean = keptUrlHosts.any { it.equals(this, ignoreCase = true) }

    private fun String.withoutVideoPath(): String {
        val match = videoStorePath.find(this) ?: return this
        return substring(0, match.range.first) + match.groupValues[1] + "/$REDACTED"
    }

    private fun redactUri(scheme: String, rest: String): String {
        // The authority ends at the first '/', '?' or '#'. For example, "u:p@h:8080/x" gives
        // authority "u:p@h:8080" and host "h".
        val authority = rest.substringBefore('/').substringBefore('?').substringBefore('#')
        val host = authority.substringAfterLast('@').substringBefore(':')
        // Also true when only a query or fragment follows the authority.
        val hasPath = rest.length > authority.length
        val hasUserInfo = authority.contains('@')

        return when {
            (scheme.equals("https", true) || scheme.equals("http", true)) && host.isKept() ->
                "$scheme://$host${rest.substring(authority.length)}".withoutVideoPath()
            host.isEmpty() -> "$scheme://$REDACTED"
            hasUserInfo -> "$scheme://$host/$REDACTED"
            hasPath -> "$scheme://$host/$REDACTED"
            else -> "$scheme://$host"
        }
    }

    /**
     * Rebuilds [throwable]'s cause chain with scrubbed messages, preserving each link's class
     * name and stack trace but never its original message.
     *
     * @return [throwable] unchanged when nothing needed scrubbing.
     */
    fun scrub(throwable: Throwable): Throwable {
        val originals = causeChain(throwable)
        // Truncation counts as a change. A null message never forces a rebuild.
        if (originals.none { it.message != null && scrub(it.message!!) != it.message }) {
            return throwable
        }

        var rebuilt: Throwable? = null
        // Innermost first, so each rebuilt link becomes the cause of the next outer one. Links
        // past MAX_CAUSE_DEPTH or a cycle are not carried over.
        for (original in originals.asReversed()) {
            val scrubbed = ScrubbedException(
                originalClassName = original.javaClass.name,
                scrubbedMessage = original.message?.let(::scrub),
                cause = rebuilt,
            )
            // Keeps the reported frames pointing at the original throw site, not at this method.
            scrubbed.stackTrace = original.stackTrace
            rebuilt = scrubbed
        }
        // The chain always holds at least throwable itself, so rebuilt is set.
        return rebuilt!!
    }

    private fun causeChain(throwable: Throwable): List<Throwable> {
        val chain = mutableListOf<Throwable>()
        var current: Throwable? = throwable
        // Stops at a cycle (by identity) or after MAX_CAUSE_DEPTH links
        while (current != null && chain.none { it === current } && chain.size < MAX_CAUSE_DEPTH) {
            chain.add(current)
            current = current.cause
        }
        return chain
    }
}
