/*
 * Turns an AndroidLogEntryUpdateRequest into a sparse JSON object for a partial update, writing
 * each top-level field only when its patch flag is set. The nested diaryDetails and review objects
 * carry their own patch flags and are written field by field in the same way. Nulls are handled by
 * kind: patched objects, strings and ratings become JSON null, while patched top-level booleans
 * use !! and throw if null.
 */
package com.zalsanex.zalsanex.om.serializer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.zalsanex.zalsanex.om.AndroidLogEntryUpdateRequest
import java.io.IOException

class LogEntryUpdateRequestSerializer: JsonSerializer<AndroidLogEntryUpdateRequest>() {
    @Throws(IOException::class)
    override fun serialize(userPatchRequest: AndroidLogEntryUpdateRequest, jgen: JsonGenerator, serializerProvider: SerializerProvider) {
        jgen.writeStartObject()
        if (userPatchRequest.patchLike()) {
            jgen.writeBooleanField("like", userPatchRequest.like!!)
        }
        if (userPatchRequest.patchTags()) {
            // Once tags are patched they are always written as an array, so an empty list sends []
            // instead of leaving the field out.
            jgen.writeArrayFieldStart("tags")
            for (tag in userPatchRequest.tags) {
                jgen.writeString(tag)
            }
            jgen.writeEndArray()
        }
        if (userPatchRequest.patchRating()) {
            // A null rating and a 0.0 rating both map to JSON null, for example 0.0 gives
            // "rating": null.
            if (userPatchRequest.rating == null || userPatchRequest.rating == 0.0) {
                jgen.writeNullField("rating")
            } else {
                jgen.writeNumberField("rating", userPatchRequest.rating!!)
            }
        }
        if (userPatchRequest.patchDiaryDetails()) {
            // A patched but null diaryDetails becomes "diaryDetails": null. Otherwise each inner
            // field is written only if it was patched, so the nested object can come out as {}.
            if (userPatchRequest.diaryDetails == null) {
                jgen.writeNullField("diaryDetails")
            } else {
                jgen.writeObjectFieldStart("diaryDetails")
                if (userPatchRequest.diaryDetails!!.patchDiaryDate()) {
                    if (userPatchRequest.diaryDetails!!.diaryDate == null) {
                        jgen.writeNullField("diaryDate")
                    } else {
                        jgen.writeStringField("diaryDate", userPatchRequest.diaryDetails!!.diaryDate)
                    }
                }
                if (userPatchRequest.diaryDetails!!.patchRewatch()) {
                    jgen.writeBooleanField("rewatch", userPatchRequest.diaryDetails!!.rewatch)
                }
                jgen.writeEndObject()
            }
        }
        if (userPatchRequest.patchReview()) {
            if (userPatchRequest.review == null) {
                jgen.writeNullField("review")
            } else {
                // The review follows the same pattern as diaryDetails: explicit null when the
                // whole review is null, otherwise only the patched sub-fields.
                jgen.writeObjectFieldStart("review")
                if (userPatchRequest.review!!.patchContainsSpoilers()) {
                    jgen.writeBooleanField("containsSpoilers", userPatchRequest.review!!.containsSpoilers)
                }
                if (userPatchRequest.review!!.patchText()) {
                    if (userPatchRequest.review!!.text == null) {
                        jgen.writeNullField("text")
                    } else {
                        jgen.writeStringField("text", userPatchRequest.review!!.text)
                    }
                }
                if (userPatchRequest.review!!.patchShare()) {
                    jgen.writeArrayFieldStart("share")
                    for (service in userPatchRequest.review!!.share) {
                        // Each share entry is handed to writeObject, so its JSON form comes from
                        // whatever serializer Jackson resolves for its type.
                        jgen.writeObject(service)
                    }
                    jgen.writeEndArray()
                }
                jgen.writeEndObject()
            }
        }
        jgen.writeEndObject()
    }
}
