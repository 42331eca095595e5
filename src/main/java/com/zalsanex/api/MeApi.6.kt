package com.zalsanex.api

import com.zalsanex.api.model.CollectRequest
import com.zalsanex.api.model.DeregisterPushNotificationsRequest
import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FavoriteFilmsUpdateRequest
import com.zalsanex.api.model.FavoriteShowsUpdateRequest
import com.zalsanex.api.model.LikeUpdateRequest
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberSettingsUpdateResponse
import com.zalsanex.api.model.PrivateNoteUpdateRequest
import com.zalsanex.api.model.PrivateNoteUpdateResponse
import com.zalsanex.api.model.RateUpdateRequest
import com.zalsanex.api.model.RegisterPushNotificationsRequest
import com.zalsanex.api.model.SaleSharingChoiceRequest
import com.zalsanex.api.model.SaleSharingChoiceResponse
import com.zalsanex.api.model.SubscribeUpdateRequest
import com.zalsanex.api.model.TagCheckRequest
import com.zalsanex.api.model.TagCheckResponse
import com.zalsanex.api.model.TagDeleteRequest
import com.zalsanex.api.model.TagUpdateRequest
import com.zalsanex.api.model.WatchUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateResponse
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every request method is open, so a subclass can override any endpoint individually without a
 * real network call.
 */
open class MeApi(val configuration: Configuration) {

    /**
     * Read once at construction, so replacing configuration.client later does not affect this
     * instance.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Each subclass is named after the HTTP status it stands for. A status whose response carries
     * a body wraps the decoded value, and a status without one is a data object. A `when` over
     * these sealed types is exhaustive, so adding a status breaks every caller that has no else
     * branch.
     */
    sealed class CheckTagResponseStatus {

        /**
         * This is the only outcome here that carries a TagCheckResponse. Both error statuses carry
         * an ErrorResponse instead.
         */
        data class `200`(val value: TagCheckResponse) : CheckTagResponseStatus()

        data class `400`(val value: ErrorResponse) : CheckTagResponseStatus()

        data class `403`(val value: ErrorResponse) : CheckTagResponseStatus()

    }

    sealed class CollectResponseStatus {

        /**
         * A successful collect returns no body, so this is an object rather than a wrapper.
         */
        data object `200` : CollectResponseStatus()

        data class `403`(val value: ErrorResponse) : CollectResponseStatus()

        data class `404`(val value: ErrorResponse) : CollectResponseStatus()

    }

    sealed class DeletePrivateNoteResponseStatus {

        data object `204` : DeletePrivateNoteResponseStatus()

        data class `400`(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

        data class `403`(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

        data class `404`(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

    }

    sealed class DeleteTagResponseStatus {

        data object `204` : DeleteTagResponseStatus()

        data class `400`(val value: ErrorResponse) : DeleteTagResponseStatus()

        data class `403`(val value: ErrorResponse) : DeleteTagResponseStatus()

    }

    /**
     * Only success is modelled for this endpoint, so a `when` over it has a single branch.
     */
    sealed class DeregisterPushNotificationsResponseStatus {

        data object `204` : DeregisterPushNotificationsResponseStatus()

    }

    sealed class DisableResponseStatus {

        data object `204` : DisableResponseStatus()

        data class `403`(val value: ErrorResponse) : DisableResponseStatus()

    }

    sealed class FavoriteFilmsResponseStatus {

        data object `204` : FavoriteFilmsResponseStatus()

        data class `400`(val value: ErrorResponse) : FavoriteFilmsResponseStatus()

        data class `403`(val value: ErrorResponse) : FavoriteFilmsResponseStatus()

    }

    /**
     * Only the 200 status is declared, with its SaleSharingChoiceResponse.
     */
    sealed class GetSaleSharingChoiceResponseStatus {

        data class `200`(val value: SaleSharingChoiceResponse) : GetSaleSharingChoiceResponseStatus()

    }

    /**
     * Both 200 and 204 mean success here, so callers that check only one of them will miss the
     * other.
     */
    sealed class LikeResponseStatus {

        data object `200` : LikeResponseStatus()

        data object `204` : LikeResponseStatus()

        data class `404`(val value: ErrorResponse) : LikeResponseStatus()

    }

    /**
     * As with like, 200 and 204 are both success outcomes without a body.
     */
    sealed class RateResponseStatus {

        data object `200` : RateResponseStatus()

        data object `204` : RateResponseStatus()

        data class `403`(val value: ErrorResponse) : RateResponseStatus()

        data class `404`(val value: ErrorResponse) : RateResponseStatus()

    }

    sealed class RegisterPushNotificationsResponseStatus {

        data object `204` : RegisterPushNotificationsResponseStatus()

    }

    sealed class SubscribeResponseStatus {

        data object `204` : SubscribeResponseStatus()

        data class `403`(val value: ErrorResponse) : SubscribeResponseStatus()

        data class `404`(val value: ErrorResponse) : SubscribeResponseStatus()

    }

    sealed class UpdateFavoriteShowsResponseStatus {

        data object `204` : UpdateFavoriteShowsResponseStatus()

        data class `400`(val value: ErrorResponse) : UpdateFavoriteShowsResponseStatus()

        data class `403`(val value: ErrorResponse) : UpdateFavoriteShowsResponseStatus()

    }

    sealed class UpdatePrivateNoteResponseStatus {

        data class `200`(val value: PrivateNoteUpdateResponse) : UpdatePrivateNoteResponseStatus()

        data class `400`(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

        data class `403`(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

        data class `404`(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

    }

    sealed class UpdateResponseStatus {

        data class `200`(val value: MemberSettingsUpdateResponse) : UpdateResponseStatus()

        data class `400`(val value: ErrorResponse) : UpdateResponseStatus()

        data class `403`(val value: ErrorResponse) : UpdateResponseStatus()

    }

    sealed class UpdateSaleSharingChoiceResponseStatus {

        data class `200`(val value: SaleSharingChoiceResponse) : UpdateSaleSharingChoiceResponseStatus()

        data class `400`(val value: ErrorResponse) : UpdateSaleSharingChoiceResponseStatus()

        /**
         * 409 is distinct from 400 here, so callers can tell a conflict apart from a malformed
         * request.
         */
        data class `409`(val value: ErrorResponse) : UpdateSaleSharingChoiceResponseStatus()

    }

    sealed class UpdateTagResponseStatus {

        data object `200` : UpdateTagResponseStatus()

        data class `403`(val value: ErrorResponse) : UpdateTagResponseStatus()

    }

    sealed class ValidationEmailRequestResponseStatus {

        data object `204` : ValidationEmailRequestResponseStatus()

        data class `403`(val value: ErrorResponse) : ValidationEmailRequestResponseStatus()

        /**
         * Unlike 403, this status carries no ErrorResponse, so there is no message to show for the
         * rate limit.
         */
        data object `429` : ValidationEmailRequestResponseStatus()

    }

    /**
     * Success may arrive as either 200 or 204. 409 is a separate error from 404.
     */
    sealed class WatchResponseStatus {

        data object `200` : WatchResponseStatus()

        data object `204` : WatchResponseStatus()

        data class `404`(val value: ErrorResponse) : WatchResponseStatus()

        data class `409`(val value: ErrorResponse) : WatchResponseStatus()

    }

    sealed class WatchlistResponseStatus {

        /**
         * Only the 200 status returns a WatchlistUpdateResponse. 204 is also success but carries
         * no body, so callers cannot rely on getting one.
         */
        data class `200`(val value: WatchlistUpdateResponse) : WatchlistResponseStatus()

        data object `204` : WatchlistResponseStatus()

        data class `404`(val value: ErrorResponse) : WatchlistResponseStatus()

    }

    sealed class WhoAmIResponseStatus {

        data class `200`(val value: MemberAccount) : WhoAmIResponseStatus()

    }

    /**
     * Check if a tag exists and is valid
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun checkTag(requestBody: TagCheckRequest? = null, allowsReauth: Boolean = true): Result<CheckTagResponseStatus> = withContext(Dispatchers.IO) {
        // Every public method switches to Dispatchers.IO before calling its *Call counterpart, so
        // callers can invoke it from the main dispatcher. allowsReauth is passed on as
        // reauthenticate in every method.
        checkTagCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Collect a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun collect(requestBody: CollectRequest? = null, allowsReauth: Boolean = true): Result<CollectResponseStatus> = withContext(Dispatchers.IO) {
        // requestBody defaults to null and is forwarded unchanged, so a call with no arguments
        // still reaches collectCall.
        collectCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Delete a member's private note for a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deletePrivateNote(id: String, allowsReauth: Boolean = true): Result<DeletePrivateNoteResponseStatus> = withContext(Dispatchers.IO) {
        // The public parameter is named id but is forwarded as filmId. Renaming either side breaks
        // this named argument.
        deletePrivateNoteCall(filmId = id, reauthenticate = allowsReauth)
    }

    /**
     * Delete tag
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deleteTag(requestBody: TagDeleteRequest? = null, allowsReauth: Boolean = true): Result<DeleteTagResponseStatus> = withContext(Dispatchers.IO) {
        deleteTagCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Deregister push notifications token
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deregisterPushNotifications(requestBody: DeregisterPushNotificationsRequest? = null, allowsReauth: Boolean = true): Result<DeregisterPushNotificationsResponseStatus> = withContext(Dispatchers.IO) {
        deregisterPushNotificationsCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Disable account
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun disable(requestBody: DisableAccountRequest? = null, allowsReauth: Boolean = true): Result<DisableResponseStatus> = withContext(Dispatchers.IO) {
        disableCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Update favorites films
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun favoriteFilms(requestBody: FavoriteFilmsUpdateRequest? = null, allowsReauth: Boolean = true): Result<FavoriteFilmsResponseStatus> = withContext(Dispatchers.IO) {
        favoriteFilmsCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Get sale sharing choice
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun getSaleSharingChoice(allowsReauth: Boolean = true): Result<GetSaleSharingChoiceResponseStatus> = withContext(Dispatchers.IO) {
        // No request body is sent. Only the reauth flag is forwarded.
        getSaleSharingChoiceCall(reauthenticate = allowsReauth)
    }

    /**
     * Set like status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun like(id: String, requestBody: LikeUpdateRequest? = null, allowsReauth: Boolean = true): Result<LikeResponseStatus> = withContext(Dispatchers.IO) {
        // Unlike rate and watch, the id here is forwarded as id and not as filmId.
        likeCall(id = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Rate a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun rate(id: String, requestBody: RateUpdateRequest? = null, allowsReauth: Boolean = true): Result<RateResponseStatus> = withContext(Dispatchers.IO) {
        // The id is forwarded as filmId, the same way as in deletePrivateNote, updatePrivateNote,
        // watch and watchlist.
        rateCall(filmId = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Register push notifications token
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun registerPushNotifications(requestBody: RegisterPushNotificationsRequest? = null, allowsReauth: Boolean = true): Result<RegisterPushNotificationsResponseStatus> = withContext(Dispatchers.IO) {
        registerPushNotificationsCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Set subscription status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun subscribe(id: String, requestBody: SubscribeUpdateRequest? = null, allowsReauth: Boolean = true): Result<SubscribeResponseStatus> = withContext(Dispatchers.IO) {
        // The id is forwarded as id, the same way as in like.
        subscribeCall(id = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Update account settings
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun update(requestBody: MemberSettingsUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateResponseStatus> = withContext(Dispatchers.IO) {
        updateCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Update favorites shows
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateFavoriteShows(requestBody: FavoriteShowsUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateFavoriteShowsResponseStatus> = withContext(Dispatchers.IO) {
        updateFavoriteShowsCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Set a member's private note for a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updatePrivateNote(id: String, requestBody: PrivateNoteUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdatePrivateNoteResponseStatus> = withContext(Dispatchers.IO) {
        updatePrivateNoteCall(filmId = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Update sale sharing choice
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateSaleSharingChoice(requestBody: SaleSharingChoiceRequest, allowsReauth: Boolean = true): Result<UpdateSaleSharingChoiceResponseStatus> = withContext(Dispatchers.IO) {
        // This is the only method whose body is non-nullable with no default, so it always sends a
        // SaleSharingChoiceRequest.
        updateSaleSharingChoiceCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Update tag
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateTag(requestBody: TagUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateTagResponseStatus> = withContext(Dispatchers.IO) {
        updateTagCall(reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Trigger the validate email message
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun validationEmailRequest(allowsReauth: Boolean = true): Result<ValidationEmailRequestResponseStatus> = withContext(Dispatchers.IO) {
        // The result can be 429, so repeated calls may be refused. That outcome arrives as its own
        // case, not as an ErrorResponse.
        validationEmailRequestCall(reauthenticate = allowsReauth)
    }

    /**
     * Set watch status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun watch(id: String, requestBody: WatchUpdateRequest? = null, allowsReauth: Boolean = true): Result<WatchResponseStatus> = withContext(Dispatchers.IO) {
        watchCall(filmId = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Set watchlist status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun watchlist(id: String, requestBody: WatchlistUpdateRequest? = null, allowsReauth: Boolean = true): Result<WatchlistResponseStatus> = withContext(Dispatchers.IO) {
        // The id is forwarded as filmId. The result may be 200 with a body or 204 without one.
        watchlistCall(filmId = id, reauthenticate = allowsReauth, body = requestBody)
    }

    /**
     * Get member details for the current user
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun whoAmI(allowsReauth: Boolean = true): Result<WhoAmIResponseStatus> = withContext(Dispatchers.IO) {
        // The return type declares only 200, with the current member's MemberAccount.
        whoAmICall(reauthenticate = allowsReauth)
    }

}
