/*
 * Builds the three OAuth flow clients with the service's fixed endpoints already set, so callers
 * supply only client credentials and optional settings. Each factory is an extension on its flow
 * client's companion object, which lets callers write, for example,
 * OAuthClientCredentialsFlowClient.oauthClient(id, secret). The optional refresh interval,
 * token-change callback and OkHttp configuration are passed through unchanged. The JvmName
 * annotation sets the name of the Java class that holds these functions.
 */
@file:JvmName("SecuritySchemeKt")

package com.zalsanex.api.security

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import java.net.URL
import kotlin.time.Duration

/**
 * Password flow: the refresh and token URLs are both the token endpoint, since the credentials
 * are exchanged there directly.
 */
fun OAuthPasswordFlowClient.Companion.oauthClient(
    clientId: String,
    clientSecret: String,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)? = null
) = OAuthPasswordFlowClient(
    clientId = clientId,
    clientSecret = clientSecret,
    refreshURL = URL("https://api.zalsanex.com/api/v0/auth/token"),
    tokenURL = URL("https://api.zalsanex.com/api/v0/auth/token"),
    autoRefreshInterval = autoRefreshInterval,
    accessTokenDidChange = accessTokenDidChange,
    httpClientConfig = httpClientConfig
)

/**
 * Authorization-code flow: the redirect and token URIs both point at the token endpoint, and the
 * authorization URI points at the separate authorize endpoint. A new URL object is built on each
 * call.
 */
fun OAuthAuthorizationCodeFlowClient.Companion.oauthClient(
    clientId: String,
    clientSecret: String,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)? = null
) = OAuthAuthorizationCodeFlowClient(
    clientId = clientId,
    clientSecret = clientSecret,
    authorizationRedirectUri = URL("https://api.zalsanex.com/api/v0/auth/token"),
    tokenUri = URL("https://api.zalsanex.com/api/v0/auth/token"),
    authorizationUri = URL("https://api.zalsanex.com/api/v0/auth/authorize"),
    autoRefreshInterval = autoRefreshInterval,
    accessTokenDidChange = accessTokenDidChange,
    httpClientConfig = httpClientConfig
)

/**
 * Client-credentials flow: only a token URL is passed, with no refresh, redirect or authorization
 * URL given to this constructor.
 */
fun OAuthClientCredentialsFlowClient.Companion.oauthClient(
    clientId: String,
    clientSecret: String,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)? = null
) = OAuthClientCredentialsFlowClient(
    clientId = clientId,
    clientSecret = clientSecret,
    tokenURL = URL("https://api.zalsanex.com/api/v0/auth/token"),
    autoRefreshInterval = autoRefreshInterval,
    accessTokenDidChange = accessTokenDidChange,
    httpClientConfig = httpClientConfig
)
