package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.ProductionLogEntryCreationResponse
import com.zalsanex.api.model.ReviewComment

/**
 * Each operation reports HTTP outcomes as sealed classes whose subtypes are named by status code,
 * so a `when` over one of them is exhaustive without an else branch. Adding a status subtype makes
 * every such `when` fail to compile until it handles the new case. Only `updateLogEntry_yxL6bBk`
 * performs a request here; the create and delete status types are declared but no method in this
 * class returns them. The query parameter data class gives every field except `id` a default of
 * null, so callers pass just the film ID and name the options they need. Its fields override
 * `IFilmMemberRelationshipsQueryParams`, so renaming or retyping either one breaks the other. The
 * delete outcome `204` is a data object rather than a data class because that response carries no
 * body, and equality between instances is always true. Update results come back wrapped in
 * `Result`, so callers must unwrap a failure before matching on a status.
 */
public open class ProductionLogEntriesApi {
    /**
     * Updates the log entry with the given ID.
     */
    public suspend fun updateLogEntry_yxL6bBk(
        id: String,
        acceptLanguage: String,
        requestBody: LogEntryUpdateRequest,
        allowsReauth: Boolean,
    ): Result<UpdateLogEntryResponseStatus> =
        performUpdateLogEntry(id, acceptLanguage, requestBody, allowsReauth)

    /**
     * The possible response statuses for creating a log entry.
     */
    public sealed class CreateLogEntryResponseStatus {
        /**
         * Successful response.
         */
        public data class `200`(
            public val value: ProductionLogEntryCreationResponse,
        ) : CreateLogEntryResponseStatus()

        /**
         * Bad Request.
         */
        public data class `400`(
            public val value: ErrorResponse,
        ) : CreateLogEntryResponseStatus()

        /**
         * Not Found.
         */
        public data class `404`(
            public val value: ErrorResponse,
        ) : CreateLogEntryResponseStatus()
    }

    /**
     * The possible response statuses for creating a log entry review comment.
     */
    public sealed class CreateReviewCommentResponseStatus {
        /**
         * Successful response.
         */
        public data class `200`(
            public val value: ReviewComment,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Bad Request.
         */
        public data class `400`(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Forbidden.
         */
        public data class `403`(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Not Found.
         */
        public data class `404`(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()
    }

    /**
     * The possible response statuses for deleting a log entry.
     */
    public sealed class DeleteLogEntryResponseStatus {
        /**
         * Log entry deleted successfully.
         */
        public data object `204` : DeleteLogEntryResponseStatus()

        /**
         * Bad Request.
         */
        public data class `400`(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()

        /**
         * Forbidden.
         */
        public data class `403`(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()

        /**
         * Not Found.
         */
        public data class `404`(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()
    }

    /**
     * The query parameters for the `filmMemberRelationships` operation.
     */
    public data class FilmMemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: MembersSort? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
    ) : ProductionLogEntriesApi.IFilmMemberRelationshipsQueryParams

    /**
     * The query parameters for the `filmMemberRelationships` operation.
     */
    public interface IFilmMemberRelationshipsQueryParams {
        /**
         * The unique identifier for the Film.
         */
        public val id: String

        /**
         * A cursor for the next page or previous page of results.
         */
        public val cursor: String?

        /**
         * The maximum number of elements in the response.
         */
        public val perPage: Int?

        /**
         * (Optional) Sort order for member results.
         */
        public val sort: MembersSort?

        /**
         * (Optional) The member ID to use.
         */
        public val member: String?

        /**
         * (Optional) Member relationship type to use for filtering.
         */
        public val memberRelationship: MemberRelationships?
    }
}
