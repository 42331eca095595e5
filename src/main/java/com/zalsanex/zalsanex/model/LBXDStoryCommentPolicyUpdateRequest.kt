/*
 * Request body that sets a story's comment policy; ALWAYS inclusion makes Jackson write the field
 * even when it is null.
 */
package com.zalsanex.zalsanex.model

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.zalsanex.om.CommentPolicy

data class LBXDStoryCommentPolicyUpdateRequest(
    @JsonProperty("commentPolicy") @JsonInclude(JsonInclude.Include.ALWAYS) var commentPolicy: CommentPolicy?
)
