/*
 * Holds one video store library entry as a record that both kotlinx.serialization and
 * java.io.Serializable can handle, with the watch URL converted through KURLSerializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * When decoding, fields that have no default must be present in the input or decoding fails, while
 * absent optional fields become null.
 */
@Serializable
data class VideoStoreLibraryItem(
    val id: String,
    val film: FilmSummary,
    val providerId: String,
    val length: Int? = null,
    val remaining: Int? = null,
    val percentComplete: Int? = null,
    val expired: Boolean,
    val expiry: Instant? = null,
    val startDate: Instant? = null,
    val backdrop: Image? = null,
    val backdropFocalPoint: Double? = null,
    @Serializable(with = KURLSerializer::class)
    val watchUrl: URL? = null,
    val availableInCurrentLocation: Boolean,
    val classification: String? = null,
    val classificationAdvisoryText: String? = null,
) : java.io.Serializable
