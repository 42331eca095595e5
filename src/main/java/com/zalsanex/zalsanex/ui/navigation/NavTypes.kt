/*
 * Defines NavType adapters that let navigation arguments carry API model objects, filter rows,
 * request builders and tab values. Each adapter has two paths: put and get move a value in and out
 * of a Bundle, while serializeAsValue and parseValue turn it into URI-encoded JSON text for a
 * route and back, using kotlinx.serialization. The two paths are separate, so every type handled
 * here must work both as Bundle content and as Json text. Nullable adapters write an empty string
 * for null. Two inline generic functions build the same adapter for any RequestBuilder subtype,
 * and one of them also returns the KType that a type map needs.
 */
package com.zalsanex.zalsanex.ui.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.Tag
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.fragments.film.FilmMembersFragmentHost
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagFragmentHost
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataListAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.serialization.json.Json
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The Bundle form is a String array holding one JSON document per FilterType, while the route form
 * is a single JSON array, so put must be paired with get and serializeAsValue with parseValue. The
 * getter has no backing field, so every read of this property builds a new NavType object.
 */
val NavType.Companion.filterRowsType: NavType<List<FilterType>?>
    get() = object : NavType<List<FilterType>?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: List<FilterType>?) {
            // A null list writes nothing, so the key stays absent and get later returns null
            // because getStringArray finds no array.
            if (value == null) return
            // For example, two filters become a String array of length 2, and each element is the
            // JSON text of one FilterType.
            bundle.putStringArray(key, value.map {
                Json.encodeToString(it)
            }.toTypedArray())
        }

        // Each element is decoded on its own, so a stored empty array gives an empty list, not
        // null.
        override fun get(bundle: Bundle, key: String): List<FilterType>? {
            return bundle.getStringArray(key)?.map {
                Json.decodeFromString<FilterType>(it)
            }
        }

        // Empty text maps to null, which matches serializeAsValue writing "" for a null list.
        override fun parseValue(value: String): List<FilterType>? {
            return if (value.isEmpty()) null
            else Json.decodeFromString<List<FilterType>?>(value)
        }

        // Uri.encode percent-escapes the JSON so quotes, braces, slashes and ampersands cannot
        // break the route string. parseValue does not call Uri.decode itself, so it works on
        // whatever text it is handed.
        override fun serializeAsValue(value: List<FilterType>?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the non-nullable counterpart of filterRowsType for rows. A missing key or empty route
 * text becomes an empty list, so callers never get null from this adapter.
 */
val NavType.Companion.staticDataRowsType: NavType<List<BrowseStaticDataListAdapter.Row>>
    get() = object : NavType<List<BrowseStaticDataListAdapter.Row>>(isNullableAllowed = false) {
        override fun put(bundle: Bundle, key: String, value: List<BrowseStaticDataListAdapter.Row>) {
            bundle.putStringArray(key, value.map {
                Json.encodeToString(it)
            }.toTypedArray())
        }

        // NavType.get is declared nullable, but the elvis fallback means this override always
        // returns a list, even when the key was never written.
        override fun get(bundle: Bundle, key: String): List<BrowseStaticDataListAdapter.Row>? {
            return bundle.getStringArray(key)?.map {
                Json.decodeFromString<BrowseStaticDataListAdapter.Row>(it)
            } ?: emptyList()
        }

        // Unlike get, the whole list is decoded from one JSON array, and the element type is
        // inferred from the declared return type.
        override fun parseValue(value: String): List<BrowseStaticDataListAdapter.Row> {
            return if (value.isEmpty()) emptyList()
            else Json.decodeFromString(value)
        }

        // There is no empty-string branch here because the value can never be null.
        override fun serializeAsValue(value: List<BrowseStaticDataListAdapter.Row>): String {
            return Uri.encode(Json.encodeToString(value))
        }
    }

/**
 * From here on, adapters store the object itself with putSerializable. Each type therefore has to
 * be java.io.Serializable for the Bundle path and must have a kotlinx serializer for the route
 * path.
 */
val NavType.Companion.contributionTypeType: NavType<ContributionType?>
    get() = object : NavType<ContributionType?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: ContributionType?) {
            // putSerializable accepts a nullable value, so a null ContributionType is written
            // under the key instead of being skipped as in filterRowsType.
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): ContributionType? {
            // The value is read back through getSafeSerializable, given the concrete class so the
            // result is typed as ContributionType.
            return bundle.getSafeSerializable(key, ContributionType::class.java)
        }

        override fun parseValue(value: String): ContributionType? {
            // The decoding target is inferred from the return type ContributionType?, so the
            // serializer is chosen at compile time.
            return Json.decodeFromString(value)
        }

        // Null gives "". Otherwise the JSON is percent-encoded; for example, the text {"a":1}
        // would become %7B%22a%22%3A1%7D.
        override fun serializeAsValue(value: ContributionType?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the same nullable Serializable-plus-JSON pattern, applied to a single FilmLogEntry.
 */
val NavType.Companion.logEntryType: NavType<FilmLogEntry?>
    get() = object : NavType<FilmLogEntry?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmLogEntry?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmLogEntry? {
            // The class token FilmLogEntry fixes the static type of the value read from the
            // Bundle.
            return bundle.getSafeSerializable(key, FilmLogEntry::class.java)
        }

        override fun parseValue(value: String): FilmLogEntry? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmLogEntry?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for FilmSummary. Its route text is the full JSON of the summary, so
 * route length grows with the object's content.
 */
val NavType.Companion.filmSummaryType: NavType<FilmSummary?>
    get() = object : NavType<FilmSummary?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmSummary?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmSummary? {
            return bundle.getSafeSerializable(key, FilmSummary::class.java)
        }

        override fun parseValue(value: String): FilmSummary? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmSummary?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for FilmRelationship, and it follows the same put/get and
 * encode/decode pairing as the adapters above.
 */
val NavType.Companion.filmRelationshipType: NavType<FilmRelationship?>
    get() = object : NavType<FilmRelationship?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmRelationship?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmRelationship? {
            return bundle.getSafeSerializable(key, FilmRelationship::class.java)
        }

        override fun parseValue(value: String): FilmRelationship? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmRelationship?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for ListEntry. A null entry round-trips through a route as "".
 */
val NavType.Companion.listEntryType: NavType<ListEntry?>
    get() = object : NavType<ListEntry?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: ListEntry?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): ListEntry? {
            return bundle.getSafeSerializable(key, ListEntry::class.java)
        }

        override fun parseValue(value: String): ListEntry? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: ListEntry?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This adapter is non-nullable, so put and serializeAsValue assume a builder is always present.
 * The route form is the builder's full JSON state.
 */
val NavType.Companion.logEntriesRequestBuilderType: NavType<LogEntriesRequestBuilder>
    get() = object : NavType<LogEntriesRequestBuilder>(isNullableAllowed = false) {
        override fun put(bundle: Bundle, key: String, value: LogEntriesRequestBuilder) {
            bundle.putSerializable(key, value)
        }

        // The return type stays nullable only because NavType.get declares it that way.
        override fun get(bundle: Bundle, key: String): LogEntriesRequestBuilder? {
            return bundle.getSafeSerializable(key, LogEntriesRequestBuilder::class.java)
        }

        override fun parseValue(value: String): LogEntriesRequestBuilder {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: LogEntriesRequestBuilder): String {
            return Uri.encode(Json.encodeToString(value))
        }
    }

/**
 * This is the non-nullable adapter for FilmsRequestBuilder, with the same shape as
 * logEntriesRequestBuilderType.
 */
val NavType.Companion.filmsRequestBuilderType: NavType<FilmsRequestBuilder>
    get() = object : NavType<FilmsRequestBuilder>(isNullableAllowed = false) {
        override fun put(bundle: Bundle, key: String, value: FilmsRequestBuilder) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmsRequestBuilder? {
            return bundle.getSafeSerializable(key, FilmsRequestBuilder::class.java)
        }

        override fun parseValue(value: String): FilmsRequestBuilder {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmsRequestBuilder): String {
            return Uri.encode(Json.encodeToString(value))
        }
    }

/**
 * Because RB is reified and the function is inlined, Json.encodeToString and decodeFromString
 * resolve RB's serializer at each call site, so one function serves every RequestBuilder subtype.
 * Each call returns a new, nullable-capable adapter.
 */
inline fun <reified RB: RequestBuilder<*>> requestBuilderType() =
    object : NavType<RB?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: RB?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): RB? {
            // The Bundle lookup uses the RequestBuilder base class token and then casts. Because
            // RB is reified, the cast is checked at runtime, so a stored builder of a different
            // subclass throws ClassCastException instead of yielding null.
            return bundle.getSafeSerializable(key, RequestBuilder::class.java) as RB?
        }

        override fun parseValue(value: String): RB? {
            // The decoding target is RB?, which is resolved in the inlined caller.
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: RB?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

// Pairs the KType of RB with a NavType for it, for use in a navigation type map
inline fun <reified RB: RequestBuilder<*>> getTypePairFor(): Pair<KType, NavType<RB?>> {
    // The key is typeOf<RB?>(), the nullable KType. In a map keyed by KType it therefore matches
    // only route properties declared as RB?, not RB. The paired NavType behaves exactly like
    // requestBuilderType.
    return typeOf<RB?>() to object : NavType<RB?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: RB?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): RB? {
            // This is the same checked cast as in requestBuilderType, applied to whatever put
            // stored under the key.
            return bundle.getSafeSerializable(key, RequestBuilder::class.java) as RB?
        }

        override fun parseValue(value: String): RB? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: RB?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }
}

/**
 * This is the non-nullable adapter for MembersRequestBuilder, with its own class token for the
 * Bundle read.
 */
val NavType.Companion.membersRequestBuilderType: NavType<MembersRequestBuilder>
    get() = object : NavType<MembersRequestBuilder>(isNullableAllowed = false) {
        override fun put(bundle: Bundle, key: String, value: MembersRequestBuilder) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): MembersRequestBuilder? {
            return bundle.getSafeSerializable(key, MembersRequestBuilder::class.java)
        }

        override fun parseValue(value: String): MembersRequestBuilder {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: MembersRequestBuilder): String {
            return Uri.encode(Json.encodeToString(value))
        }
    }

/**
 * This is a nullable adapter for the Tabs type nested in MemberTagFragmentHost. A null tab is
 * stored as null in a Bundle and as "" in a route.
 */
val NavType.Companion.memberTagFragmentHostTabsType: NavType<MemberTagFragmentHost.Tabs?>
    get() = object : NavType<MemberTagFragmentHost.Tabs?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: MemberTagFragmentHost.Tabs?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): MemberTagFragmentHost.Tabs? {
            // The nested class token MemberTagFragmentHost.Tabs is used, which keeps this adapter
            // separate from the other Tabs types below.
            return bundle.getSafeSerializable(key, MemberTagFragmentHost.Tabs::class.java)
        }

        override fun parseValue(value: String): MemberTagFragmentHost.Tabs? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: MemberTagFragmentHost.Tabs?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * Tag is non-nullable here, unlike memberTagType. A Tag argument must always be supplied, and
 * serializeAsValue has no null branch.
 */
val NavType.Companion.tagType: NavType<Tag>
    get() = object : NavType<Tag>(isNullableAllowed = false) {
        override fun put(bundle: Bundle, key: String, value: Tag) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): Tag? {
            return bundle.getSafeSerializable(key, Tag::class.java)
        }

        override fun parseValue(value: String): Tag {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: Tag): String {
            return Uri.encode(Json.encodeToString(value))
        }
    }

/**
 * This is the nullable adapter for MemberTag, and it encodes the whole object into the route when
 * the value is not null.
 */
val NavType.Companion.memberTagType: NavType<MemberTag?>
    get() = object : NavType<MemberTag?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: MemberTag?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): MemberTag? {
            return bundle.getSafeSerializable(key, MemberTag::class.java)
        }

        override fun parseValue(value: String): MemberTag? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: MemberTag?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for FilmMemberRelationship, using the same two independent storage
 * paths.
 */
val NavType.Companion.filmMemberRelationshipType: NavType<FilmMemberRelationship?>
    get() = object : NavType<FilmMemberRelationship?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmMemberRelationship?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmMemberRelationship? {
            return bundle.getSafeSerializable(key, FilmMemberRelationship::class.java)
        }

        override fun parseValue(value: String): FilmMemberRelationship? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmMemberRelationship?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is a nullable adapter for FilmMembersFragmentHost.Tabs. It is a distinct type from the
 * other Tabs classes, so each needs its own adapter and class token.
 */
val NavType.Companion.filmMembersTabType: NavType<FilmMembersFragmentHost.Tabs?>
    get() = object : NavType<FilmMembersFragmentHost.Tabs?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmMembersFragmentHost.Tabs?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmMembersFragmentHost.Tabs? {
            return bundle.getSafeSerializable(key, FilmMembersFragmentHost.Tabs::class.java)
        }

        override fun parseValue(value: String): FilmMembersFragmentHost.Tabs? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmMembersFragmentHost.Tabs?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is a nullable adapter for FilmReviewsFragmentHost.Tabs, and it is otherwise identical to
 * filmMembersTabType.
 */
val NavType.Companion.filmReviewsTabType: NavType<FilmReviewsFragmentHost.Tabs?>
    get() = object : NavType<FilmReviewsFragmentHost.Tabs?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: FilmReviewsFragmentHost.Tabs?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): FilmReviewsFragmentHost.Tabs? {
            return bundle.getSafeSerializable(key, FilmReviewsFragmentHost.Tabs::class.java)
        }

        override fun parseValue(value: String): FilmReviewsFragmentHost.Tabs? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: FilmReviewsFragmentHost.Tabs?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for IncludeFriends. In a route, null and the empty string are the
 * same thing.
 */
val NavType.Companion.includeFriendsType: NavType<IncludeFriends?>
    get() = object : NavType<IncludeFriends?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: IncludeFriends?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): IncludeFriends? {
            return bundle.getSafeSerializable(key, IncludeFriends::class.java)
        }

        override fun parseValue(value: String): IncludeFriends? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: IncludeFriends?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for MemberRelationships. The Bundle path keeps the object, while
 * the route path carries its JSON.
 */
val NavType.Companion.memberRelationshipsType: NavType<MemberRelationships?>
    get() = object : NavType<MemberRelationships?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: MemberRelationships?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): MemberRelationships? {
            return bundle.getSafeSerializable(key, MemberRelationships::class.java)
        }

        override fun parseValue(value: String): MemberRelationships? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: MemberRelationships?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for VideoStorePlaybackResponse. A whole response object travels as
 * the argument, both in a Bundle and as encoded JSON in a route.
 */
val NavType.Companion.videoStorePlaybackResponseType: NavType<VideoStorePlaybackResponse?>
    get() = object : NavType<VideoStorePlaybackResponse?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: VideoStorePlaybackResponse?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): VideoStorePlaybackResponse? {
            return bundle.getSafeSerializable(key, VideoStorePlaybackResponse::class.java)
        }

        override fun parseValue(value: String): VideoStorePlaybackResponse? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: VideoStorePlaybackResponse?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for VideoStoreProductRelationshipPair, which serializes the pair as
 * one JSON value.
 */
val NavType.Companion.videoStoreProductRelationshipPairType: NavType<VideoStoreProductRelationshipPair?>
    get() = object : NavType<VideoStoreProductRelationshipPair?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: VideoStoreProductRelationshipPair?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): VideoStoreProductRelationshipPair? {
            return bundle.getSafeSerializable(key, VideoStoreProductRelationshipPair::class.java)
        }

        override fun parseValue(value: String): VideoStoreProductRelationshipPair? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: VideoStoreProductRelationshipPair?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for VideoStoreProduct, with the same null-to-empty-string rule in
 * serializeAsValue.
 */
val NavType.Companion.videoStoreProductType: NavType<VideoStoreProduct?>
    get() = object : NavType<VideoStoreProduct?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: VideoStoreProduct?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): VideoStoreProduct? {
            return bundle.getSafeSerializable(key, VideoStoreProduct::class.java)
        }

        override fun parseValue(value: String): VideoStoreProduct? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: VideoStoreProduct?): String {
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }

/**
 * This is the nullable adapter for the ReviewsHiddenReason type nested in Production, read back
 * with its nested class token.
 */
val NavType.Companion.reviewsHiddenReasonType: NavType<Production.ReviewsHiddenReason?>
    get() = object : NavType<Production.ReviewsHiddenReason?>(isNullableAllowed = true) {
        override fun put(bundle: Bundle, key: String, value: Production.ReviewsHiddenReason?) {
            bundle.putSerializable(key, value)
        }

        override fun get(bundle: Bundle, key: String): Production.ReviewsHiddenReason? {
            return bundle.getSafeSerializable(key, Production.ReviewsHiddenReason::class.java)
        }

        override fun parseValue(value: String): Production.ReviewsHiddenReason? {
            return Json.decodeFromString(value)
        }

        override fun serializeAsValue(value: Production.ReviewsHiddenReason?): String {
            // As in the other nullable adapters, null gives "" and any other value gives
            // percent-encoded JSON.
            return value?.let {
                Uri.encode(Json.encodeToString(it))
            } ?: ""
        }
    }
