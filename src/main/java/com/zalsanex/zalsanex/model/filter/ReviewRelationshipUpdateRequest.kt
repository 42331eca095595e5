/*
 * Mutable holder for optional liked and subscribed flags; null leaves either unset.
 */
package com.zalsanex.zalsanex.model.filter

class ReviewRelationshipUpdateRequest {
    var liked: Boolean? = null
    var subscribed: Boolean? = null
}
