package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreCollection

/**
 * Response status wrappers for the video store endpoints, one sealed hierarchy
 * per endpoint, with a case for each status code.
 */
class VideoStoreApi(
    private val apiClient: ApiClient,
) {
    /**
     * Sealed so a when over the status needs no else branch. 204 carries no body, so it is a data
     * object while the other codes hold a decoded payload.
     */
    sealed class VideoStoreActiveProductItemRelationshipResponseStatus {
        data class _200(val value: MemberVideoStoreProductItemRelationship) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            /**
             * Overridden so logs show the status code without the leading underscore that the
             * class name needs, since a Kotlin identifier cannot start with a digit.
             */
            override fun toString(): String = "200(value=$value)"
        }
        /**
         * A single shared instance: equality and when matching work by identity, and there is no
         * field to print.
         */
        data object _204 : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "204"
        }
        /**
         * Client errors share ErrorResponse, so callers tell 400, 403 and 404 apart by type rather
         * than by body.
         */
        data class _400(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    sealed class VideoStoreActiveProductRelationshipResponseStatus {
        data class _200(val value: MemberVideoStoreProductRelationship) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        data object _204 : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "204"
        }
        data class _400(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Unlike the two relationship endpoints, this one has no 204 case, so a successful call always
     * yields a VideoStoreCollection.
     */
    sealed class VideoStoreCollectionResponseStatus {
        data class _200(val value: VideoStoreCollection) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

}
