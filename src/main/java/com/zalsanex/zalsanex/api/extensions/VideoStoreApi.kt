/*
 * Turns the raw video store client's calls into Kotlin Result values. A transport failure passes
 * straight through, often after SystemStatusManager.checkStatus() runs. Each error status variant
 * becomes a CommonThrowable or PlaybackApiError, and a success variant is unwrapped to its
 * payload. Composite helpers run single fetches concurrently inside supervisorScope, then either
 * fail on the first error they check or drop or null out the parts that failed. Library and
 * history loads make no request, and return an empty success, unless CurrentMemberManager reports
 * store access and a member with video store setup; rentals are then built from the library, one
 * product per entry, with its primary item and that item's relationship.
 */
package com.zalsanex.zalsanex.api.extensions

import android.util.Log

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.playback
import com.zalsanex.api.videoStoreActiveProductRelationship
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.api.model.VideoStoreProductSummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.ProductItemPair
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.services.CurrentMemberManager

import java.util.UUID

import kotlin.time.Duration
import kotlin.time.DurationUnit

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

/**
 * Used only by the debug log in lb_fetchProduct.
 */
private const val TAG = "VideoStoreApi"

suspend fun VideoStoreApi.lb_fetchProduct(id: String): Result<VideoStoreProduct> {
    // The region may be null; the request then carries a null country code and the log prints
    // "null".
    val region = StoreRegionDetector.resolveRegion()
    Log.d(
        TAG,
        "Fetching product $id in region ${region?.countryCode} from source ${region?.source}",
    )
    val response = videoStoreProduct(id, region?.countryCode)
    // The return inside onFailure leaves the whole function because the lambda is inline, so the
    // getOrThrow below only ever sees a success.
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }
    // Because this when is the returned expression, it must cover every status variant; a new
    // variant in the client forces a new branch here.
    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.VideoStoreProductResponseStatus._200 -> Result.success(result.value)
        is VideoStoreApi.VideoStoreProductResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.VideoStoreProductResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.VideoStoreProductResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * The item and its relationship are fetched concurrently. If both fail, the item's error is the
 * one returned because it is checked first. A relationship that comes back as null, from a 204,
 * still gives a successful pair.
 */
suspend fun VideoStoreApi.lb_fetchProductItemPair(itemId: String): Result<ProductItemPair> =
    supervisorScope {
        val itemTask = async { lb_getItem(itemId) }
        val itemRelationship = async { lb_getItemRelationship(itemId) }
        // Returning early here does not skip the relationship request: supervisorScope waits for
        // every child it started before the function returns.
        val item = itemTask.await().getOrElse { return@supervisorScope Result.failure(it) }
        val relationship =
            itemRelationship.await().getOrElse { return@supervisorScope Result.failure(it) }
        Result.success(ProductItemPair(item, relationship))
    }

/**
 * The item list must be loaded before the relationship requests can start, since they need the
 * item ids; then one relationship request per item runs concurrently. For example, three items
 * where the second relationship fails give [(i1, r1), (i2, null), (i3, r3)]. An empty item list
 * gives an empty success with no further requests.
 */
suspend fun VideoStoreApi.lb_fetchProductItemPairs(productId: String): Result<List<ProductItemPair>> =
    supervisorScope {
        val items = lb_fetchItems(productId).getOrElse { return@supervisorScope Result.failure(it) }
        // awaitAll returns results in the order of the deferreds, which is the order of items, so
        // the zip below pairs each item with its own relationship.
        val itemPairResults =
            items
                .map { item ->
                    async { lb_getItemRelationship(item.id) }
                }.awaitAll()
        // An item whose relationship failed to load is paired with null
        Result.success(
            items.zip(itemPairResults) { item, result ->
                ProductItemPair(item, result.getOrNull())
            },
        )
    }

/**
 * Unlike the relationship and product loaders, a transport failure here is returned without a
 * status check.
 */
suspend fun VideoStoreApi.lb_fetchItems(productId: String): Result<List<VideoStoreProductItem>> {
    val response = productItems(productId)
    response.onFailure { return Result.failure(it) }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.ProductItemsResponseStatus._200 -> Result.success(result.value.items)
        is VideoStoreApi.ProductItemsResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.ProductItemsResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.ProductItemsResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * Playback is requested concurrently with the item, so the playback call is made even when the
 * item fetch fails; the item's error takes precedence when both fail.
 */
suspend fun VideoStoreApi.lb_getItemAndPlayback(itemId: String): Result<Pair<VideoStoreProductItem, VideoStoreAuthorisedPlaybackResponse>> {
    return supervisorScope {
        val itemTask = async { lb_getItem(itemId) }
        val playbackTask = async { lb_playback(itemId) }
        val item = itemTask.await().getOrElse { return@supervisorScope Result.failure(it) }
        val response = playbackTask.await().getOrElse { return@supervisorScope Result.failure(it) }
        Result.success(Pair(item, response))
    }
}

/**
 * Transport failures are returned without a status check.
 */
suspend fun VideoStoreApi.lb_getItem(itemId: String): Result<VideoStoreProductItem> {
    val response = videoStoreProductItem(itemId)
    response.onFailure { return Result.failure(it) }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.VideoStoreProductItemResponseStatus._200 -> Result.success(result.value)
        is VideoStoreApi.VideoStoreProductItemResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.VideoStoreProductItemResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.VideoStoreProductItemResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * A 204 maps to success with null, so callers must tell "no relationship" (null) apart from a
 * failed request.
 */
suspend fun VideoStoreApi.lb_getItemRelationship(itemId: String): Result<MemberVideoStoreProductItemRelationship?> {
    val response = videoStoreActiveProductItemRelationship(itemId)
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._200 -> Result.success(result.value)
        is VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._204 -> Result.success(
            null,
        )

        is VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * Same status handling as lb_getItemRelationship, but keyed by product id; 204 yields success with
 * null.
 */
suspend fun VideoStoreApi.lb_fetchProductRelationship(id: String): Result<MemberVideoStoreProductRelationship?> {
    val response = videoStoreActiveProductRelationship(id)
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus._200 ->
            Result.success(result.value)

        is VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus._204 ->
            Result.success(null)

        is VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * refresh is forwarded unchanged to the library request, and its default is null.
 */
suspend fun VideoStoreApi.lb_loadLibrary(refresh: Boolean? = null): Result<List<VideoStoreProductRelationshipPair>> {
    // Members without store access get an empty success with no network call and no status check.
    if (!CurrentMemberManager.canAccessVideoStore) return Result.success(emptyList())
    val member = CurrentMemberManager.currentMemberAccount
    // The != true test covers both a missing member and a null or false setup flag.
    if (member?.hasVideoStoreSetup != true) return Result.success(emptyList())

    val response = library(refresh)
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.LibraryResponseStatus._200 -> { Result.success(result.value.items.distinctBy { it.product.id }) }
        is VideoStoreApi.LibraryResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.LibraryResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.LibraryResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * Same gating and status handling as lb_loadLibrary; duplicates by product id are collapsed the
 * same way.
 */
suspend fun VideoStoreApi.lb_loadHistory(): Result<List<VideoStoreProductRelationshipPair>> {
    if (!CurrentMemberManager.canAccessVideoStore) return Result.success(emptyList())
    val member = CurrentMemberManager.currentMemberAccount
    if (member?.hasVideoStoreSetup != true) return Result.success(emptyList())

    val response = history()
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.HistoryResponseStatus._200 -> { Result.success(result.value.items.distinctBy { it.product.id }) }
        is VideoStoreApi.HistoryResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.HistoryResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.HistoryResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

/**
 * A library failure is returned as is. Otherwise each library pair is expanded into a rental, and
 * pairs that fail or have no primary item are dropped rather than failing the whole call.
 */
suspend fun VideoStoreApi.lb_libraryWithPrimaryItems(refresh: Boolean? = null): Result<List<VideoStoreRental>> {
    if (!CurrentMemberManager.canAccessVideoStore) return Result.success(emptyList())
    val member = CurrentMemberManager.currentMemberAccount
    if (member?.hasVideoStoreSetup != true) return Result.success(emptyList())

    val library = lb_loadLibrary(refresh).getOrElse { return Result.failure(it) }
    return lb_fetchVideoStoreRentals(library)
}

/**
 * A product with no primary item yields success with null and makes no requests. Otherwise the
 * item and its relationship are fetched concurrently, and either failure fails the rental. The
 * item relationship itself may be null.
 */
internal suspend fun VideoStoreApi.lb_loadVideoStoreRental(
    product: IVideoStoreProductSummary,
    relationship: MemberVideoStoreProductRelationship,
): Result<VideoStoreRental?> = supervisorScope {
    val primaryItem = product.primaryItem ?: return@supervisorScope Result.success(null)
    val itemTask = async { lb_getItem(primaryItem) }
    val itemRelationshipTask = async { lb_getItemRelationship(primaryItem) }
    val item = itemTask.await().getOrElse { return@supervisorScope Result.failure(it) }
    val itemRelationship =
        itemRelationshipTask.await().getOrElse { return@supervisorScope Result.failure(it) }
    Result.success(
        VideoStoreRental(
            item = item,
            itemRelationship = itemRelationship,
            product = product,
            productRelationship = relationship,
        ),
    )
}

/**
 * Every pair loads concurrently, and this function never returns a failure itself. For example,
 * four pairs where one has no primary item and one fails to load give two rentals.
 */
private suspend fun VideoStoreApi.lb_fetchVideoStoreRentals(
    pairs: List<VideoStoreProductRelationshipPair>,
): Result<List<VideoStoreRental>> =
    supervisorScope {
        val rentalResults = pairs.map { pair ->
            async { lb_loadVideoStoreRental(pair.product, pair.relationship) }
        }.awaitAll()
        // Rentals that failed to load or have no primary item are dropped
        Result.success(rentalResults.mapNotNull { it.getOrNull() })
    }

suspend fun VideoStoreApi.lb_fetchTrailer(productId: String): Result<VideoStorePlaybackResponse> {
    // The request goes through the shared manager's videoStoreAPI instance, not through the
    // receiver.
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    val response = api.trailerPlayback(productId)
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.TrailerPlaybackResponseStatus._200 -> Result.success(result.value)
        is VideoStoreApi.TrailerPlaybackResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.TrailerPlaybackResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.TrailerPlaybackResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

suspend fun VideoStoreApi.lb_hasVideoStoreSetup(): Result<Boolean> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    val response = api.videoStoreMe()
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    // This endpoint has only 200 and 400 variants; success carries just the member's
    // hasVideoStoreSetup flag.
    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.VideoStoreMeResponseStatus._200 -> Result.success(result.value.hasVideoStoreSetup)
        is VideoStoreApi.VideoStoreMeResponseStatus._400 -> Result.failure(CommonThrowable.BadRequest(result.value))
    }
}

/**
 * Looks up a purchase by its key; transport failures are returned without a status check.
 */
suspend fun VideoStoreApi.lb_getTransactionStatus(purchaseKey: UUID): Result<VideoStoreProductPurchase> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    val response = api.purchaseDetails(purchaseKey)
    response.onFailure { return Result.failure(it) }

    return when (val result = response.getOrThrow()) {
        is VideoStoreApi.PurchaseDetailsResponseStatus._200 -> Result.success(result.value)
        is VideoStoreApi.PurchaseDetailsResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.PurchaseDetailsResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.PurchaseDetailsResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))
    }
}

suspend fun VideoStoreApi.lb_playback(itemId: String): Result<VideoStoreAuthorisedPlaybackResponse> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    // The device type sent is always ANDROID.
    val playbackResponse = api.playback(
        id = itemId,
        deviceType = PlaybackDeviceType.ANDROID,
    )
    playbackResponse.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = playbackResponse.getOrThrow()) {
        is VideoStoreApi.PlaybackResponseStatus._200 -> {
            Result.success(result.value)
        }

        is VideoStoreApi.PlaybackResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(result.value))

        is VideoStoreApi.PlaybackResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(result.value))

        is VideoStoreApi.PlaybackResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(result.value))

        is VideoStoreApi.PlaybackResponseStatus._441 ->
            Result.failure(PlaybackApiError.TooManyStreams(result.value))
    }
}

/**
 * Only 204, 400 and 403 variants exist here; 204 becomes success with Unit.
 */
suspend fun VideoStoreApi.lb_endWatchSession(sessionId: UUID): Result<Unit> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    val response = api.endWatchSession(sessionId)
    response.onFailure {
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    return when (val result = response.getOrThrow()) {
        // _204 carries no value, so it is matched by equality rather than by an is check.
        VideoStoreApi.EndWatchSessionResponseStatus._204 -> Result.success(Unit)
        is VideoStoreApi.EndWatchSessionResponseStatus._400 -> Result.failure(
            CommonThrowable.BadRequest(
                result.value,
            ),
        )

        is VideoStoreApi.EndWatchSessionResponseStatus._403 -> Result.failure(
            CommonThrowable.Forbidden(
                result.value,
            ),
        )
    }
}

suspend fun VideoStoreApi.lb_updateProgress(
    itemId: String,
    sessionId: UUID,
    progress: Duration?,
): Result<Unit> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    // Progress is sent as whole seconds with the fraction dropped, so 1m 30.7s becomes 90. A null
    // progress is sent as null.
    val duration = progress?.toInt(DurationUnit.SECONDS)
    val response = api.updatePlaybackProgress(itemId, sessionId, duration)
    // Transport failures are returned without a status check.
    response.onFailure { return Result.failure(it) }

    return when (val payload = response.getOrThrow()) {
        is VideoStoreApi.UpdatePlaybackProgressResponseStatus._204 ->
            Result.success(Unit)

        is VideoStoreApi.UpdatePlaybackProgressResponseStatus._400 ->
            Result.failure(CommonThrowable.BadRequest(payload.value))

        is VideoStoreApi.UpdatePlaybackProgressResponseStatus._403 ->
            Result.failure(CommonThrowable.Forbidden(payload.value))

        is VideoStoreApi.UpdatePlaybackProgressResponseStatus._404 ->
            Result.failure(CommonThrowable.NotFound(payload.value))

        is VideoStoreApi.UpdatePlaybackProgressResponseStatus._410 ->
            Result.failure(PlaybackApiError.InvalidSession(payload.value))
    }
}
