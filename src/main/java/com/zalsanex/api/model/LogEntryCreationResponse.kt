/*
 * Holds the data of a log entry as a kotlinx-serializable data class: its identity, owner, film,
 * tags, timestamps, flags, policies, images and links. Properties with a default of null may be
 * absent when decoding, while those with no default must be present.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Timestamps, URLs and the policy enums are converted through the serializers named on each
 * property. The deprecated `tags` list sits alongside the required `tags2`. `privacyPolicy` is
 * always present, while `configuredPrivacyPolicy` may be missing.
 */
@Serializable
public data class LogEntryCreationResponse(
  public val id: String,
  public val name: String,
  public val owner: MemberSummary,
  public val diaryDetails: DiaryDetails? = null,
  public val review: Review? = null,
  @Deprecated("This property is deprecated.")
  public val tags: List<String>? = null,
  public val tags2: List<Tag>,
  @Serializable(Instant.Serializer::class)
  public val whenCreated: Instant,
  @Serializable(Instant.Serializer::class)
  public val whenUpdated: Instant,
  public val rating: Double? = null,
  public val like: Boolean,
  public val commentable: Boolean,
  @Serializable(CommentPolicy.Serializer::class)
  public val commentPolicy: CommentPolicy? = null,
  public val links: List<Link>,
  @Serializable(KURLSerializer::class)
  public val posterPickerUrl: URL? = null,
  public val backdrop: Image? = null,
  public val backdropFocalPoint: Double? = null,
  @Serializable(KURLSerializer::class)
  public val backdropPickerUrl: URL? = null,
  public val targeting: List<String>? = null,
  @Serializable(PrivacyPolicy.Serializer::class)
  public val privacyPolicy: PrivacyPolicy,
  @Serializable(PrivacyPolicy.Serializer::class)
  public val configuredPrivacyPolicy: PrivacyPolicy? = null,
  public val film: FilmSummary,
  public val videoMessage: VideoMessage? = null,
) : java.io.Serializable
