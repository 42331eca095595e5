package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.cancellation.CancellationException

public open class LogEntriesApi {
    /**
     * Fetches the log entry with the given id.
     *
     * @param allowsReauth Whether to allow reauthentication
     * @return [Result]<[GetLogEntryResponseStatus]>
     */
    @Throws(CancellationException::class)
    public open suspend fun getLogEntry(
        id: kotlin.String,
        preferredLanguage: kotlin.String?,
        allowsReauth: kotlin.Boolean = true,
    ): Result<GetLogEntryResponseStatus> =
        coroutineScope {
            // Exceptions thrown while building, sending or decoding are returned as Result.failure
            // instead of propagating.
            runCatching {
                // The id is substituted as given, so id "abc" gives the path "log-entry/abc".
                val _path = "log-entry/{id}"
                    .replace(
                        "{id}",
                        id,
                    )
                val _builder = HttpRequestBuilder()
                _builder.url(_path)
                _builder.url {
                    if (preferredLanguage != null) {
                        // The query parameter is added only when a language is supplied; null
                        // sends no parameter.
                        parameters.append("preferredLanguage", preferredLanguage.toString())
                    }
                }
                // This stays false only when a scheme's authorize or reauthenticate fails; the
                // last such error is kept in _securityError_0.
                var authenticated = false
                var _securityError_0: kotlin.Throwable? = null
                // OAuth first; on failure the error is kept and the request builder is left untouched
                if (!authenticated) {
                    // Authorization runs on a copy, so a failed attempt leaves no partial headers
                    // or cookies on the real builder.
                    io.ktor.client.request
                        .HttpRequestBuilder()
                        .takeFrom(_builder)
                        .let oauth@{ _tempBuilder: io.ktor.client.request.HttpRequestBuilder ->
                            (configuration.securityClient)?.let { _authClient ->
                                _authClient
                                    .authorize(_tempBuilder, SecurityScheme.OAUTH, null)
                                    .onFailure { _clientError_1 ->
                                        if (_clientError_1 !is APIException.NotAuthenticated) {
                                            // Only NotAuthenticated leads to reauthentication; any
                                            // other error ends this scheme at once.
                                            _securityError_0 = _clientError_1
                                            return@oauth
                                        }
                                        // On NotAuthenticated, reauthenticate first and then
                                        // authorize again; a failure at either step ends this
                                        // scheme.
                                        _authClient
                                            .reauthenticate(requestData(_tempBuilder), SecurityScheme.OAUTH, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@oauth
                                            }
                                        _authClient
                                            .authorize(_tempBuilder, SecurityScheme.OAUTH, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@oauth
                                            }
                                    }
                            }
                            // This is also reached when there is no security client, so the
                            // request is then sent without authorization.
                            authenticated = true
                            _builder.takeFrom(_tempBuilder)
                        }
                }
                // Cookie authentication as fallback
                if (!authenticated) {
                    // Cookie is tried only if OAuth did not succeed; its error, if any, overwrites
                    // the OAuth one.
                    io.ktor.client.request
                        .HttpRequestBuilder()
                        .takeFrom(_builder)
                        .let cookie@{ _tempBuilder: io.ktor.client.request.HttpRequestBuilder ->
                            (configuration.securityClient)?.let { _authClient ->
                                _authClient
                                    .authorize(_tempBuilder, SecurityScheme.COOKIE, null)
                                    .onFailure { _clientError_1 ->
                                        if (_clientError_1 !is APIException.NotAuthenticated) {
                                            _securityError_0 = _clientError_1
                                            return@cookie
                                        }
                                        _authClient
                                            .reauthenticate(requestData(_tempBuilder), SecurityScheme.COOKIE, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@cookie
                                            }
                                        _authClient
                                            .authorize(_tempBuilder, SecurityScheme.COOKIE, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@cookie
                                            }
                                    }
                            }
                            authenticated = true
                            _builder.takeFrom(_tempBuilder)
                        }
                }
                if (!authenticated) {
                    // When neither scheme succeeded, the call fails with the most recent error and
                    // no request is sent.
                    _securityError_0?.let { _e -> return@coroutineScope Result.failure(_e) }
                }

                // The method is set after authorization because takeFrom copies every field of the
                // temporary builder into this one.
                _builder.method = HttpMethod.Get

                val _response = HttpStatement(_builder, client)
                    .execute()

                when {
                    (_response.status == HttpStatusCode.Unauthorized) ->
                        if (allowsReauth) {
                            // On a 401, OAuth reauthentication is tried first and cookie only if
                            // that fails; if both fail, the cookie error is returned.
                            configuration.securityClient
                                ?.let { _client ->
                                    _client.reauthenticate(requestData(_response), SecurityScheme.OAUTH, null)
                                        .fold(onSuccess = { _authenticated: kotlin.Unit ->
                                            true
                                        }, onFailure = { _e ->
                                            _client.reauthenticate(requestData(_response), SecurityScheme.COOKIE, null)
                                                .fold(onSuccess = { _authenticated: kotlin.Unit ->
                                                    true
                                                }, onFailure = { _e ->
                                                    return@coroutineScope Result.failure(_e ?: APIException.AuthenticationFailed(_response))
                                                })
                                        })
                                }
                                ?.let {
                                    // The retry passes allowsReauth = false, so a second 401 fails
                                    // instead of reauthenticating again.
                                    return@coroutineScope getLogEntry(id, preferredLanguage, allowsReauth = false)
                                }
                                ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))
                        } else {
                            // Reached on a 401 when reauthentication is not allowed, which
                            // includes every retry.
                            return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))
                        }

                    (_response.status == HttpStatusCode.fromValue(200)) -> {
                        // 200, 400 and 404 are all returned as Result.success; callers must check
                        // the status type to tell an error body from an entry.
                        val _result = _response.body<FilmLogEntry>()
                        GetLogEntryResponseStatus._200(_result)
                    }

                    (_response.status == HttpStatusCode.fromValue(400)) -> {
                        val _result = _response.body<ErrorResponse>()
                        GetLogEntryResponseStatus._400(_result)
                    }

                    (_response.status == HttpStatusCode.fromValue(404)) -> {
                        val _result = _response.body<ErrorResponse>()
                        GetLogEntryResponseStatus._404(_result)
                    }

                    else -> return@coroutineScope Result.failure(APIException.UnexpectedResponse(_response))
                }
            }
        }

    /**
     * Possible responses
     *
     */
    public sealed interface GetLogEntryResponseStatus {
        /**
         * Log entry returned
         *
         * @status 200
         * @return [com.zalsanex.api.model.FilmLogEntry]
         */
        public data class _200 internal constructor(
            public val content: com.zalsanex.api.model.FilmLogEntry,
        ) : GetLogEntryResponseStatus

        /**
         * Bad request
         *
         * @status 400
         * @return [com.zalsanex.api.model.ErrorResponse]
         */
        public data class _400 internal constructor(
            public val content: com.zalsanex.api.model.ErrorResponse,
        ) : GetLogEntryResponseStatus

        /**
         * Not found
         *
         * @status 404
         * @return [com.zalsanex.api.model.ErrorResponse]
         */
        public data class _404 internal constructor(
            public val content: com.zalsanex.api.model.ErrorResponse,
        ) : GetLogEntryResponseStatus
    }
}
