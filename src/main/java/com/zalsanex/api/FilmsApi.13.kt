package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateResponse
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort

class FilmsApi() {
    interface IMemberRelationshipsQueryParams {
        /**
         * All members are read-only, so instances of the data class can only be varied by copying.
         */
        val cursor: String?
        val filmRelationship: FilmMemberRelationship?
        val id: String
        val member: String?
        val memberRelationship: MemberRelationships?
        val perPage: Int?
        val sort: MembersSort?
    }

    /**
     * Only id is required; every other query parameter defaults to null, which leaves it unset.
     */
    data class MemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: MembersSort? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
        override val filmRelationship: FilmMemberRelationship? = null
    ) : IMemberRelationshipsQueryParams

    // Response status types are named after the HTTP status code they stand for.
    sealed class MemberRelationshipsResponseStatus {
        /**
         * Only a 200 result carries the relationships payload; the 400 and 404 results carry an
         * ErrorResponse instead, so callers must match on the subtype before reading the value.
         */
        data class `200`(val value: MemberFilmRelationshipsResponse) : MemberRelationshipsResponseStatus()
        data class `400`(val value: ErrorResponse) : MemberRelationshipsResponseStatus()
        data class `404`(val value: ErrorResponse) : MemberRelationshipsResponseStatus()
    }

    sealed class MyRelationshipToFilmResponseStatus {
        /**
         * The 404 status carries an ErrorResponse, not a FilmRelationship.
         */
        data class `200`(val value: FilmRelationship) : MyRelationshipToFilmResponseStatus()
        data class `404`(val value: ErrorResponse) : MyRelationshipToFilmResponseStatus()
    }

    sealed class ReportResponseStatus {
        data class `400`(val value: ErrorResponse) : ReportResponseStatus()
        data class `404`(val value: ErrorResponse) : ReportResponseStatus()
        /**
         * A 204 response has no body, so this status is a data object with no value rather than a
         * data class.
         */
        data object `204` : ReportResponseStatus()
    }

    sealed class UpdateMyRelationshipToFilmResponseStatus {
        data class `200`(val value: FilmRelationshipUpdateResponse) : UpdateMyRelationshipToFilmResponseStatus()
        data class `404`(val value: ErrorResponse) : UpdateMyRelationshipToFilmResponseStatus()
    }
}
