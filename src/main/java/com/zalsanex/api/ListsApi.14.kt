package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListRelationship
import com.zalsanex.api.model.ListRelationshipUpdateResponse
import com.zalsanex.api.model.ListUpdateResponse
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.model.TopicsResponse

// Response-status types of the list endpoints: one sealed hierarchy per endpoint,
// with one variant per status code.
open class ListsApi {

    /**
     * Sealed so a when over the status needs no else branch: each variant is one HTTP status, and
     * adding a variant makes every exhaustive when fail to compile until it is handled.
     */
    sealed class MyRelationshipToListResponseStatus {
        data class _200(val value: ListRelationship) : MyRelationshipToListResponseStatus() {
            /**
             * Overridden so the text drops the class name's leading underscore and shows only the
             * status code, e.g. "200(value=...)".
             */
            override fun toString() = "200(value=$value)"
        }
        data class _403(val value: ErrorResponse) : MyRelationshipToListResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : MyRelationshipToListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    sealed class UpdateListResponseStatus {
        data class _200(val value: ListUpdateResponse) : UpdateListResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    sealed class ReportListResponseStatus {
        /**
         * An object, not a class, because a 204 carries no body; the only one instance compares
         * equal to itself.
         */
        data object _204 : ReportListResponseStatus() {
            override fun toString() = "204"
        }
        data class _400(val value: ErrorResponse) : ReportListResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _404(val value: ErrorResponse) : ReportListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Only one variant, so any status other than 200 has no type here and must be handled outside
     * this hierarchy.
     */
    sealed class ReportReasonsResponseStatus {
        data class _200(val value: ReportReasonMetadataResponse) : ReportReasonsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
    }

    sealed class TopicsResponseStatus {
        data class _200(val value: TopicsResponse) : TopicsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
    }

    /**
     * Same shape as MyRelationshipToListResponseStatus, but the 200 case holds the update response
     * rather than the relationship itself.
     */
    sealed class UpdateMyRelationshipResponseStatus {
        data class _200(val value: ListRelationshipUpdateResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _403(val value: ErrorResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

}
