/*
 * Models the kinds of search result as singleton objects, plus an Unknown wrapper that holds any
 * other string, so reading an unrecognized kind does not fail. The nested Serializer writes each
 * kind as its plain string value and reads it back through valueOf. valueOf maps the nine known
 * strings to their objects and turns anything else into Unknown. For every kind, name and value
 * hold the same string.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * Makes kotlinx.serialization use the nested Serializer instead of a generated one, so the encoded
 * form is a bare string rather than an object.
 */
@Serializable(with = SearchResultType.Serializer::class)
/**
 * The search result type.
 */

public sealed class SearchResultType : java.io.Serializable {
  public abstract val name: String

  /**
   * This is the string that serialize writes and valueOf matches. Each known object needs a
   * distinct value, because valueOf returns the first branch that matches.
   */
  public abstract val `value`: String

  /**
   * The [MemberSearchItem].
   */
  public data object MemberSearchItem : SearchResultType() {
    override val name: String = "MemberSearchItem"

    override val `value`: String = "MemberSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [TagSearchItem].
   */
  public data object TagSearchItem : SearchResultType() {
    override val name: String = "TagSearchItem"

    override val `value`: String = "TagSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [ContributorSearchItem].
   */
  public data object ContributorSearchItem : SearchResultType() {
    override val name: String = "ContributorSearchItem"

    override val `value`: String = "ContributorSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [ReviewSearchItem].
   */
  public data object ReviewSearchItem : SearchResultType() {
    override val name: String = "ReviewSearchItem"

    override val `value`: String = "ReviewSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [ListSearchItem].
   */
  public data object ListSearchItem : SearchResultType() {
    override val name: String = "ListSearchItem"

    override val `value`: String = "ListSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [PodcastSearchItem].
   */
  public data object PodcastSearchItem : SearchResultType() {
    override val name: String = "PodcastSearchItem"

    override val `value`: String = "PodcastSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [StorySearchItem].
   */
  public data object StorySearchItem : SearchResultType() {
    override val name: String = "StorySearchItem"

    override val `value`: String = "StorySearchItem"

    override fun toString(): String = value
  }

  /**
   * The [ArticleSearchItem].
   */
  public data object ArticleSearchItem : SearchResultType() {
    override val name: String = "ArticleSearchItem"

    override val `value`: String = "ArticleSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [FilmSearchItem].
   */
  public data object FilmSearchItem : SearchResultType() {
    override val name: String = "FilmSearchItem"

    override val `value`: String = "FilmSearchItem"

    override fun toString(): String = value
  }

  /**
   * The [Unknown].
   */
  public data class Unknown(
    override val `value`: String,
  ) : SearchResultType() {
    /**
     * Copying the raw value lets an unrecognized string round-trip unchanged: decoding
     * "ShowSearchItem" gives Unknown("ShowSearchItem"), and encoding that writes "ShowSearchItem"
     * again. As a data class, two Unknowns with the same string are equal.
     */
    override val name: String = value

    override fun toString(): String = value
  }

  /**
   * Serializer for [SearchResultType], encoded as its string value.
   */
  public object Serializer : KSerializer<SearchResultType>, java.io.Serializable {
    /**
     * The STRING primitive kind matches the encodeString and decodeString calls below.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
      "com.zalsanex.api.model.SearchResultTypeSerializer",
      PrimitiveKind.STRING,
    )

    /**
     * When Java deserialization restores this object, readResolve swaps in the existing singleton,
     * so only one Serializer instance is ever in use.
     */
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, `value`: SearchResultType): Unit {
      encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): SearchResultType {
      val `value` = decoder.decodeString()
      // Decoding only fails if the input is not a string; unmatched strings become Unknown instead
      // of raising an error.
      return SearchResultType.valueOf(value)
    }
  }

  /**
   * entries holds only the nine known objects and never an Unknown.
   */
  public companion object {
    /**
     * Get a [List] of all the [SearchResultType]s.
     */
    public val entries: List<SearchResultType> =
        listOf(ContributorSearchItem, FilmSearchItem, ListSearchItem, MemberSearchItem,
        ReviewSearchItem, TagSearchItem, StorySearchItem, ArticleSearchItem,
        PodcastSearchItem)

    /**
     * Returns the [SearchResultType] corresponding to a provided value.
     */
    public fun valueOf(`value`: String): SearchResultType {
      // Matching is exact and case-sensitive, so "filmsearchitem" yields
      // Unknown("filmsearchitem"). A new known kind needs a branch here and a place in entries, or
      // it will decode as Unknown.
      return when (`value`) {
        FilmSearchItem.value -> FilmSearchItem
        ArticleSearchItem.value -> ArticleSearchItem
        StorySearchItem.value -> StorySearchItem
        PodcastSearchItem.value -> PodcastSearchItem
        ListSearchItem.value -> ListSearchItem
        ReviewSearchItem.value -> ReviewSearchItem
        ContributorSearchItem.value -> ContributorSearchItem
        TagSearchItem.value -> TagSearchItem
        MemberSearchItem.value -> MemberSearchItem
        else -> Unknown(`value`)
      }
    }

    /**
     * Get [SearchResultType]'s corresponding [KSerializer].
     */
  }
}
