package com.zalsanex.zalsanex.api

import com.zalsanex.api.AuthApi
import com.zalsanex.api.CommentsApi
import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.ExternalApi
import com.zalsanex.api.FeaturedApi
import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.GooglebillingApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MeApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.NewsApi
import com.zalsanex.api.ProductionsApi
import com.zalsanex.api.SearchApi
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.security.OAuthAccessToken
import com.zalsanex.api.security.OAuthClientCredentialsFlowClient
import com.zalsanex.api.security.OAuthPasswordFlowClient
import com.zalsanex.api.security.SecurityClientController
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.Configuration
import com.zalsanex.zalsanex.api.auth.AccessTokenDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.net.URL

/**
 * Holds the API classes, all built on one Configuration whose OAuth client signs requests, and
 * keeps the stored token in step with the client's token.
 */
class ZalsanexAPIManager(val tokenManager: AccessTokenDataManager, useStagingUrl: Boolean) {

    /** Sign-in with the stored token is impossible because no refresh token is stored. */
    class NoRefreshToken : Exception("No refresh token")

    /**
     * The override wins over the staging flag. The trailing "/" is removed so that
     * "$baseUrl/auth/token" has a single slash; for example, ".../api/v0/" becomes ".../api/v0".
     */
    val baseUrl: String = (baseUrlOverride ?: if (useStagingUrl) STAGING_URL else PRODUCTION_URL).removeSuffix("/")

    // Token writes run one after another, in the order the client changed the token.
    private val storeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    /**
     * Only the latest queued write is kept; awaitStore waits for that one.
     */
    private var lastStore: Job? = null

    private val securityController = SecurityClientController()
    /**
     * Must stay after securityController and baseUrl. Properties initialise in order, and
     * newOAuthClient uses both, so moving this above them would touch an uninitialised field.
     */
    private var oauthClient: OAuthPasswordFlowClient = newOAuthClient()

    /**
     * The API classes hold this controller, not a client. Swapping the controller's client changes
     * how every API signs requests without rebuilding any of them.
     */
    val configuration = Configuration(basePath = baseUrl, securityClient = securityController)

    val authAPI = AuthApi(configuration)
    val commentsAPI = CommentsApi(configuration)
    val contributorsAPI = ContributorsApi(configuration)
    val externalAPI = ExternalApi(configuration)
    val featuredAPI = FeaturedApi(configuration)
    val filmCollectionsAPI = FilmCollectionsApi(configuration)
    val filmsAPI = FilmsApi(configuration)
    val googleBillingAPI = GooglebillingApi(configuration)
    val listsAPI = ListsApi(configuration)
    val logEntriesAPI = LogEntriesApi(configuration)
    val meAPI = MeApi(configuration)
    val membersAPI = MembersApi(configuration)
    val newsAPI = NewsApi(configuration)
    val productionsAPI = ProductionsApi(configuration)
    val searchAPI = SearchApi(configuration)
    val storiesAPI = StoriesApi(configuration)
    val videoStoreAPI = VideoStoreApi(configuration)

    /**
     * This checks only the member client. The client-credentials client installed for app-signed
     * calls never counts as signed in.
     */
    val isUserSignedIn: Boolean get() = oauthClient.accessToken?.accessToken != null

    /** The current access token, for requests made outside the API classes. */
    val accessToken: String? get() = oauthClient.accessToken?.accessToken

    /** Until a member signs in, calls are signed with the app's own token (client credentials grant). */
    private fun newOAuthClient(): OAuthPasswordFlowClient {
        val tokenURL = URL("$baseUrl/auth/token")
        // Every new member client also resets signing to the app's client credentials. After a
        // sign-out, calls therefore go out app-signed until useMemberToken runs again.
        securityController.setClient(SecurityScheme.OAUTH, OAuthClientCredentialsFlowClient(clientId, clientSecret, tokenURL = tokenURL))
        // The client can report a token change at any time. Each change queues a store write on
        // storeScope and records it as lastStore.
        return OAuthPasswordFlowClient(
            clientId = clientId,
            clientSecret = clientSecret,
            refreshURL = tokenURL,
            tokenURL = tokenURL,
            accessTokenDidChange = { token: OAuthAccessToken? ->
                lastStore = storeScope.launch { tokenManager.setAccessToken(token) }
            },
        ).also {
            // The same base URL is used for revocation, so revoke, token and refresh all follow an
            // override.
            it.revocationURL = URL("$baseUrl/auth/revoke")
        }
    }

    /** From now on calls are signed with the member's token. */
    private fun useMemberToken() = securityController.setClient(SecurityScheme.OAUTH, oauthClient)

    private suspend fun awaitStore() {
        lastStore?.join()
    }

    /** Password grant; twoFACode is sent when the server asked for it (error "2fa_required"). */
    suspend fun authenticate(username: String, password: String, twoFACode: String? = null): Result<Unit> {
        // The 2FA code is added as a parameter only when one is given; otherwise params is null.
        val result = oauthClient.authenticate(
            username,
            password,
            scopes = null,
            params = twoFACode?.let { mapOf("two_factor_authentication_code" to it) },
        )
        // Signing switches to the member token only on success, and the new token is written to
        // the store before this returns.
        result.onSuccess { useMemberToken(); tokenManager.setAccessToken(oauthClient.accessToken) }
        return result
    }

    /** Refresh-token grant with the stored refresh token. */
    suspend fun signInWithToken(): Result<Unit> {
        // When no refresh token is stored, this fails straight away without any network call.
        val refreshToken = tokenManager.getAccessToken().refreshToken
            ?: return Result.failure(NoRefreshToken())
        // On failure the client-credentials signing stays in place.
        val result = oauthClient.authenticate(refreshToken).onSuccess { useMemberToken() }
        // Waits so that any token write the client queued during the grant has finished before the
        // caller continues.
        awaitStore()
        return result
    }

    /** Revokes the tokens with the server, then forgets them. */
    suspend fun signOut(): Result<Unit> {
        // The refresh token is revoked first. Either failure returns at once and leaves the local
        // sign-in and stored token untouched.
        oauthClient.revokeRefreshToken().onFailure { return Result.failure(it) }
        oauthClient.revokeAccessToken().onFailure { return Result.failure(it) }
        // Pending writes must finish before the clear; otherwise a late write could put the token
        // back after clearAccessToken.
        awaitStore()
        signOutWithoutRevoke()
        return Result.success(Unit)
    }

    /** Forgets the tokens here and in the store without telling the server. */
    suspend fun signOutWithoutRevoke() {
        oauthClient = newOAuthClient()
        // Same ordering rule: the old client's queued write must land before the clear, not after
        // it.
        awaitStore()
        tokenManager.clearAccessToken()
    }

    companion object {
        const val PRODUCTION_URL = "https://api.zalsanex.com/api/v0"
        const val STAGING_URL = "https://api.st.zalsanex.com/api/v0"

        /** Replaces both URLs when set, e.g. to point runs and tests at a local server. */
        var baseUrlOverride: String? = System.getProperty("zalsanex.api.url")
        /**
         * Both credentials are read when newOAuthClient builds a client, so changes apply only to
         * clients built afterwards.
         */
        var clientId: String = System.getProperty("zalsanex.api.clientId") ?: ""
        var clientSecret: String = System.getProperty("zalsanex.api.clientSecret") ?: ""

        /**
         * Volatile, so a manager set on one thread is seen by the others.
         */
        @Volatile
        private var shared: ZalsanexAPIManager? = null

        /**
         * Throws IllegalStateException until setShared has been called.
         */
        fun shared(): ZalsanexAPIManager = shared ?: error("ZalsanexAPIManager not set up")

        fun setShared(manager: ZalsanexAPIManager) {
            shared = manager
        }
    }
}
