/*
 * Tracks which of five log-entry fields were assigned through their setters, and overrides the
 * base class's patch queries so that LogEntryUpdateRequestSerializer writes only those fields.
 * Each setter raises its flag before delegating to the superclass. Nothing here clears a flag, so
 * once a field is marked it stays marked for the life of the object.
 */
package com.zalsanex.zalsanex.om

import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.zalsanex.api.services.om.LogEntryUpdateRequest
import com.zalsanex.api.services.om.LogEntryUpdateRequestDiaryDetails
import com.zalsanex.api.services.om.LogEntryUpdateRequestReview
import com.zalsanex.zalsanex.om.serializer.LogEntryUpdateRequestSerializer

@JsonSerialize(using = LogEntryUpdateRequestSerializer::class)
class AndroidLogEntryUpdateRequest : LogEntryUpdateRequest() {
    private var diaryDetailsPatched = false
    private var ratingPatched = false
    private var likePatched = false
    private var reviewPatched = false
    private var tagsPatched = false

    override fun patchDiaryDetails(): Boolean {
        return diaryDetailsPatched
    }

    override fun patchReview(): Boolean {
        return reviewPatched
    }

    override fun patchTags(): Boolean {
        return tagsPatched
    }

    override fun patchRating(): Boolean {
        return ratingPatched
    }

    override fun patchLike(): Boolean {
        return likePatched
    }

    /**
     * Assigning null still marks the field as patched, and the serializer writes that as an
     * explicit JSON null rather than leaving the field out.
     */
    override fun setDiaryDetails(logEntryUpdateRequestDiaryDetails: LogEntryUpdateRequestDiaryDetails?) {
        diaryDetailsPatched = true
        super.setDiaryDetails(logEntryUpdateRequestDiaryDetails)
    }

    override fun setReview(review: LogEntryUpdateRequestReview?) {
        reviewPatched = true
        super.setReview(review)
    }

    override fun setLike(like: Boolean?) {
        likePatched = true
        super.setLike(like)
    }

    override fun setRating(rating: Double?) {
        ratingPatched = true
        super.setRating(rating)
    }

    /**
     * An empty list also counts as patched and is sent as an empty array.
     */
    override fun setTags(tags: MutableList<String>) {
        tagsPatched = true
        super.setTags(tags)
    }
}
