/*
 * Writes an AndroidFilmRelationshipUpdateRequest as a JSON object that holds only the fields whose
 * patch flag is set, so untouched fields are left out of the partial update.
 */
package com.zalsanex.zalsanex.om.serializer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.zalsanex.zalsanex.om.AndroidFilmRelationshipUpdateRequest
import java.io.IOException

class FilmRelationshipUpdateRequestSerializer: JsonSerializer<AndroidFilmRelationshipUpdateRequest>() {
    @Throws(IOException::class)
    override fun serialize(userPatchRequest: AndroidFilmRelationshipUpdateRequest, jgen: JsonGenerator,serializerProvider: SerializerProvider) {
        jgen.writeStartObject()
        if (userPatchRequest.patchWatched()) {
            // A patched boolean must be non-null here, because a setter called with null makes the
            // !! throw.
            jgen.writeBooleanField("watched", userPatchRequest.watched!!)
        }
        if (userPatchRequest.patchLiked()) {
            jgen.writeBooleanField("liked", userPatchRequest.liked!!)
        }
        if (userPatchRequest.patchInWatchlist()) {
            jgen.writeBooleanField("inWatchlist", userPatchRequest.inWatchlist!!)
        }
        if (userPatchRequest.patchRating()) {
            // A rating of null or 0.0 is sent as JSON null. For example, 0.0 gives "rating": null,
            // while 3.5 gives "rating": 3.5.
            if (userPatchRequest.rating == null || userPatchRequest.rating == 0.0) {
                jgen.writeNullField("rating")
            } else {
                jgen.writeNumberField("rating", userPatchRequest.rating!!)
            }
        }
        jgen.writeEndObject()
    }
}
